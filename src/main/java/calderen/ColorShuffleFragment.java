/*
 * Fragment whose lifecycle runs in managed code. Android calls onCreate, then onCreateView, then
 * onViewCreated, and each is forwarded unchanged to its native counterpart bound in the static
 * block. The managed onCreateView supplies the view that onViewCreated later receives.
 * Constructors create the managed peer after the superclass has finished, and the reference list
 * pins Java objects the managed side uses.
 */
package calderen;

public class ColorShuffleFragment
	extends activities.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Three entries, matching the three lifecycle overrides below one for one.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.ColorShuffleFragment, Asura.android", ColorShuffleFragment.class, __md_methods);
	}


	public ColorShuffleFragment ()
	{
		super ();
		if (getClass () == ColorShuffleFragment.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleFragment, Asura.android", "", this,
					new java.lang.Object[] { });
		}
	}

	public ColorShuffleFragment (int layoutId)
	{
		super (layoutId);
		// The managed constructor is matched by "System.Int32", so it gets the same layoutId the
		// superclass got. Activation is skipped for subclasses.
		if (getClass () == ColorShuffleFragment.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleFragment, Asura.android",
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

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// The list is allocated on the first call; repeated adds of the same object are all kept.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
