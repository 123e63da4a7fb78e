/*
 * Fragment that runs its lifecycle in managed code and also serves as the TabLayoutMediator tab
 * configuration strategy. Android calls onCreate, onCreateView, onViewCreated and later onDestroy,
 * and each is forwarded to a native counterpart. Because the class implements
 * TabConfigurationStrategy, the fragment itself can be handed to a mediator, which then calls
 * onConfigureTab for every tab. The static block binds all five native methods, and constructors
 * create the managed peer after the superclass is built.
 */
package calderen;

public class ColorShuffleModesFragment
	extends activities.BaseFragment_1
	implements
		mono.android.IGCUserPeer,
		com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
{
/** @hide */
	public static final String __md_methods;
	static {
		// The onConfigureTab line has a fourth field naming the managed invoker for the
		// TabConfigurationStrategy interface. The four lifecycle entries have no such field.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onConfigureTab:(Lcom/google/android/material/tabs/TabLayout$Tab;I)V:GetOnConfigureTab_Lcom_google_android_material_tabs_TabLayout_Tab_IHandler:Google.Android.Material.Tabs.TabLayoutMediator/ITabConfigurationStrategyInvoker, Xamarin.Google.Android.Material\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.ColorShuffleModesFragment, Asura.android", ColorShuffleModesFragment.class, __md_methods);
	}


	public ColorShuffleModesFragment ()
	{
		super ();
		if (getClass () == ColorShuffleModesFragment.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleModesFragment, Asura.android", "",
					this, new java.lang.Object[] { });
		}
	}

	public ColorShuffleModesFragment (int layoutId)
	{
		super (layoutId);
		if (getClass () == ColorShuffleModesFragment.class) {
			// The managed constructor is chosen by "System.Int32" and receives the same layoutId.
			// Activation is skipped for subclasses.
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleModesFragment, Asura.android",
					"System.Int32, System.Private.CoreLib",
					this,
					new java.lang.Object[] { layoutId });
		}
	}

	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);


	@Override
	public void onDestroy ()
	{
		// Runs at the end of the fragment's life. Cleanup of the managed side, such as detaching a
		// tab mediator, belongs there.
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	@Override
	public void onConfigureTab (com.google.android.material.tabs.TabLayout.Tab tab, int position)
	{
		// The mediator calls this for each tab with that tab's page position, starting at 0, so
		// tab labels follow the pager's page order.
		n_onConfigureTab (tab, position);
	}

	private native void n_onConfigureTab (com.google.android.material.tabs.TabLayout.Tab tab, int position);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add; monodroidClearReferences empties it without
		// freeing it.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
