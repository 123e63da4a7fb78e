/*
 * Dialog fragment that also labels tabs for a TabLayoutMediator, forwarding its lifecycle
 * callbacks, configuration changes and tab setup to native methods bound to its managed
 * counterpart. The lifecycle runs onCreate, onCreateDialog, onCreateView, then onViewCreated. The
 * mediator calls onConfigureTab once for each tab it creates and passes the page position. The
 * static block binds all six methods before any instance exists, and the reference list holds
 * objects the runtime pins here.
 */
package obbevik;

public class DecorativeFontTuningFragment
	extends calderen.BaseDialogFragment_1
	implements
		mono.android.IGCUserPeer,
		com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onConfigurationChanged:(Landroid/content/res/Configuration;)V:GetOnConfigurationChanged_Landroid_content_res_Configuration_Handler\n" +
			"n_onConfigureTab:(Lcom/google/android/material/tabs/TabLayout$Tab;I)V:GetOnConfigureTab_Lcom_google_android_material_tabs_TabLayout_Tab_IHandler:Google.Android.Material.Tabs.TabLayoutMediator/ITabConfigurationStrategyInvoker, Xamarin.Google.Android.Material\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DecorativeFontTuningFragment, Asura.android", DecorativeFontTuningFragment.class, __md_methods);
	}

	public DecorativeFontTuningFragment ()
	{
		super ();
		// Activation runs only for the exact class, so activation by a subclass is not duplicated
		// here.
		if (getClass () == DecorativeFontTuningFragment.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DecorativeFontTuningFragment, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}

	public DecorativeFontTuningFragment (int layoutId)
	{
		super (layoutId);
		if (getClass () == DecorativeFontTuningFragment.class) {
			// The parameter type string selects the managed constructor that takes an int, and the
			// object array carries layoutId to it.
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DecorativeFontTuningFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { layoutId });
		}
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public android.app.Dialog onCreateDialog (android.os.Bundle savedInstanceState)
	{
		return n_onCreateDialog (savedInstanceState);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle savedInstanceState);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle savedInstanceState)
	{
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);


	@Override
	public void onConfigurationChanged (android.content.res.Configuration newConfig)
	{
		// This forwards whatever configuration Android reports after the change, such as a new
		// orientation, without reading it here.
		n_onConfigurationChanged (newConfig);
	}

	private native void n_onConfigurationChanged (android.content.res.Configuration newConfig);


	@Override
	public void onConfigureTab (com.google.android.material.tabs.TabLayout.Tab tab, int position)
	{
		// position is the tab's zero-based page index, so the third tab arrives as 2.
		n_onConfigureTab (tab, position);
	}

	private native void n_onConfigureTab (com.google.android.material.tabs.TabLayout.Tab tab, int position);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily on first use. Each call appends, so duplicates are kept.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
