/*
 * Routes a fragment's view creation to managed Mono code. After the static block registers the
 * class, onCreateView returns whatever view its native counterpart builds, and onViewCreated
 * forwards the new view and saved state. Construction activates the managed peer, and the
 * reference list holds the objects the peer needs kept alive.
 */
package obbevik;

public class UsageInfoFragment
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
		// Registration pairs this Java class with the managed type named in the first string and
		// binds the two native view callbacks listed above.
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.UsageInfoFragment, Asura.android", UsageInfoFragment.class, __md_methods);
	}


	public UsageInfoFragment ()
	{
		super ();
		if (getClass () == UsageInfoFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.UsageInfoFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public UsageInfoFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// Passes the managed parameter type list so the runtime picks the constructor that takes
		// one int; the no-argument constructor passes an empty list instead.
		if (getClass () == UsageInfoFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.UsageInfoFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before any add does nothing, as the list is still null.
		if (refList != null)
			refList.clear ();
	}
}
