/*
 * Lets managed code supply a dialog fragment's dialog and its content view. The static block
 * registers onCreateDialog, onCreateView and onViewCreated with the Mono runtime. The constructors
 * create the managed peer. Android asks onCreateDialog for the Dialog first, then calls
 * onCreateView for the content and onViewCreated with that content view. refList keeps Java
 * objects referenced by the managed peer from being collected.
 */
package obbevik;

public class ConsumableDetailFragment
	extends calderen.BaseDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Three entries, one for each native method declared below. The JNI signature strings must
		// match those declarations exactly.
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.ConsumableDetailFragment, Asura.android", ConsumableDetailFragment.class, __md_methods);
	}


	public ConsumableDetailFragment ()
	{
		super ();
		// Activation runs only for this exact class, pairing the Java instance with a new managed
		// object built by its no-argument constructor.
		if (getClass () == ConsumableDetailFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.ConsumableDetailFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public ConsumableDetailFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ConsumableDetailFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.ConsumableDetailFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public android.app.Dialog onCreateDialog (android.os.Bundle bundle)
	{
		// The Dialog returned here is the window that the content view from onCreateView is placed
		// in.
		return n_onCreateDialog (bundle);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle bundle);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		// A null return leaves the dialog without fragment-supplied content.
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
