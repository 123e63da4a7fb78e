/*
 * Lets a managed .NET class supply the behaviour of an Android bottom-sheet dialog fragment. The
 * static block registers this Java class and its method list with the Mono runtime. Each
 * constructor creates the matching managed peer. Each lifecycle override passes its arguments
 * unchanged to a native method that registration binds to managed code. Android calls these
 * overrides in its fixed order: onCreate, onCreateView, onViewCreated, then onStart. refList keeps
 * Java objects that the managed side holds reachable until the runtime clears them.
 */
package obbevik;

public class AgeVerificationFragment
	extends calderen.BaseBottomSheetDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry reads name:JNI signature:handler getter. A native method
		// with no entry here has nothing to bind to, so calling it fails.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onStart:()V:GetOnStartHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.AgeVerificationFragment, Asura.android", AgeVerificationFragment.class, __md_methods);
	}


	public AgeVerificationFragment ()
	{
		super ();
		// Only an exact instance of this class activates this managed type, so a Java subclass is
		// not paired with this class's peer. The empty string selects the managed constructor that
		// takes no parameters.
		if (getClass () == AgeVerificationFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.AgeVerificationFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public AgeVerificationFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// The second argument names the managed parameter type, so the int layout id reaches the
		// Int32 constructor overload.
		if (getClass () == AgeVerificationFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.AgeVerificationFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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


	@Override
	public void onStart ()
	{
		n_onStart ();
	}

	private native void n_onStart ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first added reference, so a fragment that never receives one
		// allocates nothing.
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
