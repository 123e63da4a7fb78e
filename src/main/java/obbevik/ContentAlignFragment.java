/*
 * Lets managed code create and configure the view of a fragment built on BaseFragment_1. The
 * static block registers two callbacks with the Mono runtime. Android calls onCreateView for the
 * view, then onViewCreated with that same view and any saved state. The constructors pair each
 * Java instance with a managed peer. refList holds Java objects that the managed peer references
 * until the runtime clears them.
 */
package obbevik;

public class ContentAlignFragment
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
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.ContentAlignFragment, Asura.android", ContentAlignFragment.class, __md_methods);
	}


	public ContentAlignFragment ()
	{
		super ();
		// Only an exact instance activates this managed type. The empty signature string selects
		// its parameterless constructor.
		if (getClass () == ContentAlignFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.ContentAlignFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public ContentAlignFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// The int layout id is handed to both the base class and the managed Int32 constructor.
		if (getClass () == ContentAlignFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.ContentAlignFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		// The Bundle is null on a first creation and holds saved state when Android recreates the
		// fragment.
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is allocated on first use, and monodroidClearReferences empties it without
		// discarding it.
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
