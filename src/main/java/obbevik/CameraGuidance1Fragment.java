/*
 * Lets managed code supply a fragment's view creation, post-creation setup and
 * configuration-change handling. The static block registers the three forwarded callbacks with the
 * Mono runtime. The constructors create the managed peer with or without a layout id. Each
 * override returns or performs whatever its native counterpart does. Android calls onCreateView
 * before onViewCreated for each view it builds. onConfigurationChanged arrives later, whenever the
 * device configuration changes while the fragment is attached. refList pins Java objects that the
 * managed peer references.
 */
package obbevik;

public class CameraGuidance1Fragment
	extends calderen.BaseAppCompatFragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The three entries must match the native declarations below in name and signature, or
		// binding fails when a callback is first used.
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onConfigurationChanged:(Landroid/content/res/Configuration;)V:GetOnConfigurationChanged_Landroid_content_res_Configuration_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.CameraGuidance1Fragment, Asura.android", CameraGuidance1Fragment.class, __md_methods);
	}


	public CameraGuidance1Fragment ()
	{
		super ();
		// The exact-class check stops subclass instances from being activated as this managed
		// type.
		if (getClass () == CameraGuidance1Fragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.CameraGuidance1Fragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public CameraGuidance1Fragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == CameraGuidance1Fragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.CameraGuidance1Fragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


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
	public void onConfigurationChanged (android.content.res.Configuration configuration)
	{
		// The Configuration object is passed on unchanged. Any layout adjustment for rotation or
		// similar changes happens on the managed side.
		n_onConfigurationChanged (configuration);
	}

	private native void n_onConfigurationChanged (android.content.res.Configuration configuration);

	/**
	 * The list holds strong references, so the objects stay reachable from Java until
	 * monodroidClearReferences empties it.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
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
