/*
 * Lets managed code build and set up the view of a fragment. The static block registers two
 * callbacks, onCreateView and onViewCreated, with the Mono runtime. The constructors create the
 * managed peer. Android calls onCreateView first, and the view it returns is the one later given
 * to onViewCreated. Every other lifecycle callback falls through to the base fragment class.
 */
package obbevik;

public class CameraGuidance2Fragment
	extends calderen.BaseAppCompatFragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.CameraGuidance2Fragment, Asura.android", CameraGuidance2Fragment.class, __md_methods);
	}


	public CameraGuidance2Fragment ()
	{
		super ();
		// The empty signature string picks the managed constructor with no parameters, and only an
		// exact instance of this class triggers it.
		if (getClass () == CameraGuidance2Fragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.CameraGuidance2Fragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public CameraGuidance2Fragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id is boxed into the argument array and matched to the managed Int32
		// constructor.
		if (getClass () == CameraGuidance2Fragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.CameraGuidance2Fragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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

	/**
	 * Objects added here remain reachable from Java for as long as they are in the list. Clearing
	 * it releases them.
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
