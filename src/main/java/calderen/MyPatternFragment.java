/*
 * Fragment whose view creation and post-creation setup run in native handlers. The static block
 * registers only onCreateView and onViewCreated, the constructors activate the paired managed
 * object, and the two overrides forward their arguments unchanged. Every other lifecycle callback
 * uses the inherited implementation.
 */
package calderen;

public class MyPatternFragment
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
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.MyPatternFragment, Asura.android", MyPatternFragment.class, __md_methods);
	}


	public MyPatternFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// The exact-class check keeps activation to this type; the one System.Int32 in the
		// signature matches the boxed contentLayoutId in the array.
		if (getClass () == MyPatternFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.MyPatternFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	public MyPatternFragment ()
	{
		super ();
		if (getClass () == MyPatternFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.MyPatternFragment, Asura.android", "", this, new java.lang.Object[] {  });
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
		// savedInstanceState is null on first creation and holds the saved state after recreation;
		// the native handler receives it unchanged.
		n_onViewCreated (view, savedInstanceState);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle savedInstanceState);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The reference list is allocated on the first add; monodroidClearReferences only empties
		// it and never sets it back to null.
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
