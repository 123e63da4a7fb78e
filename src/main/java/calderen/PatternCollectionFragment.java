/*
 * Fragment whose view creation, post-creation setup and resume handling run in native handlers
 * registered in the static block. The constructors activate the paired managed object for the
 * exact class only. The three overrides forward their arguments without calling super, so
 * inherited behaviour in these callbacks runs only if the native side invokes it.
 */
package calderen;

public class PatternCollectionFragment
	extends BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.PatternCollectionFragment, Asura.android", PatternCollectionFragment.class, __md_methods);
	}


	public PatternCollectionFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// Subclasses skip activation here so their own constructor can activate their managed
		// type; the single System.Int32 entry matches the boxed contentLayoutId.
		if (getClass () == PatternCollectionFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.PatternCollectionFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public PatternCollectionFragment ()
	{
		super ();
		if (getClass () == PatternCollectionFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.PatternCollectionFragment, Asura.android", "", this, new java.lang.Object[] {  });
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
	public void onResume ()
	{
		// Runs after onViewCreated on first display and again after every pause, so work done here
		// repeats rather than happening once per view.
		n_onResume ();
	}

	private native void n_onResume ();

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
		// Clearing empties the list but keeps it allocated; before any add, refList is null and
		// this does nothing.
		if (refList != null)
			refList.clear ();
	}
}
