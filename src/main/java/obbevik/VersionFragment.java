/*
 * Hands a fragment's view creation to managed Mono code. Once the static block has registered the
 * class, onCreateView returns the view built by its native counterpart, and onViewCreated passes
 * the view and saved state on. Each constructor activates the managed peer, and the reference list
 * keeps objects alive for it.
 */
package obbevik;

public class VersionFragment
	extends calderen.BaseFragment_1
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
		// The first string names the managed type and its assembly; the last argument binds the
		// native methods listed above to their handlers.
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.VersionFragment, Asura.android", VersionFragment.class, __md_methods);
	}


	public VersionFragment ()
	{
		super ();
		// No-argument activation passes an empty parameter signature and an empty argument array.
		if (getClass () == VersionFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.VersionFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public VersionFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == VersionFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.VersionFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);


	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list starts null and is built on first use.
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
