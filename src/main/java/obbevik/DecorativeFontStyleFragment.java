/*
 * Fragment whose callbacks for building its view, finishing view setup and reacting to
 * configuration changes each forward unchanged to a native method bound to a managed counterpart
 * type. The static block binds those methods before any instance exists. The constructors then
 * activate the managed peer, and the reference list lets the runtime keep objects reachable
 * through this instance.
 */
package obbevik;

public class DecorativeFontStyleFragment
	extends calderen.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each line holds three colon-separated fields: the native method name, its JNI signature
		// and the handler lookup name. Every line ends in a newline, and the trailing empty string
		// only closes the concatenation.
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onConfigurationChanged:(Landroid/content/res/Configuration;)V:GetOnConfigurationChanged_Landroid_content_res_Configuration_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DecorativeFontStyleFragment, Asura.android", DecorativeFontStyleFragment.class, __md_methods);
	}

	public DecorativeFontStyleFragment ()
	{
		super ();
		// Activation runs only for this exact class, so a subclass, which activates its own
		// managed type, does not also activate this one.
		if (getClass () == DecorativeFontStyleFragment.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DecorativeFontStyleFragment, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}

	public DecorativeFontStyleFragment (int layoutId)
	{
		super (layoutId);
		if (getClass () == DecorativeFontStyleFragment.class) {
			// The second argument names the managed parameter type, so the int layoutId reaches
			// the constructor taking an int. The no-argument form passes an empty signature
			// instead.
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DecorativeFontStyleFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { layoutId });
		}
	}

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
		n_onConfigurationChanged (newConfig);
	}

	private native void n_onConfigurationChanged (android.content.res.Configuration newConfig);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use. Each call appends, so an object added twice is held
		// twice until the list is cleared.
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
