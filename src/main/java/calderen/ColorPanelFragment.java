/*
 * Lets Android drive a fragment whose behaviour lives in managed .NET code. The framework calls
 * onCreateView and then onViewCreated here, and each call goes unchanged to a native method that
 * the static block binds to the registered managed type. Each constructor runs the superclass
 * constructor first and then creates the managed counterpart. The reference list keeps Java
 * objects reachable for as long as the managed side holds them.
 */
package calderen;

public class ColorPanelFragment
	extends activities.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line gives a Java method name, its JNI signature and the managed handler getter,
		// separated by colons. Registration uses these lines to bind the two n_ methods below.
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.ColorPanelFragment, Asura.android", ColorPanelFragment.class, __md_methods);
	}


	public ColorPanelFragment ()
	{
		super ();
		// Activation runs only when exactly this class is being built. For a subclass it is
		// skipped, and that subclass's own constructor does it.
		if (getClass () == ColorPanelFragment.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorPanelFragment, Asura.android", "", this,
					new java.lang.Object[] { });
		}
	}

	public ColorPanelFragment (int layoutId)
	{
		super (layoutId);
		if (getClass () == ColorPanelFragment.class) {
			// The second string names the managed constructor's parameter types. Here it is one
			// Int32, so the managed side receives the same layoutId that went to super.
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorPanelFragment, Asura.android",
					"System.Int32, System.Private.CoreLib",
					this,
					new java.lang.Object[] { layoutId });
		}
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

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add only; monodroidClearReferences empties it but keeps
		// the list object.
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
