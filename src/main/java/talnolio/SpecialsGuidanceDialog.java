/*
 * Backs an AppCompat dialog fragment with a managed peer that builds the dialog and its content
 * view and reacts once that view exists. Loading the class registers three native methods, and a
 * constructor activates the peer. The fragment lifecycle then calls onCreateDialog, onCreateView
 * and onViewCreated, each of which only forwards to its native counterpart.
 */
package talnolio;

public class SpecialsGuidanceDialog
	extends androidx.appcompat.app.AppCompatDialogFragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry lists name, JNI signature and handler lookup; adding an override means adding
		// both a line here and a matching native method.
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Dialogs.SpecialsGuidanceDialog, Asura.android", SpecialsGuidanceDialog.class, __md_methods);
	}


	public SpecialsGuidanceDialog ()
	{
		super ();
		// Activation happens once, in the exact class; a subclass constructor does its own.
		if (getClass () == SpecialsGuidanceDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SpecialsGuidanceDialog, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	public SpecialsGuidanceDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SpecialsGuidanceDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SpecialsGuidanceDialog, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	public android.app.Dialog onCreateDialog (android.os.Bundle bundle)
	{
		return n_onCreateDialog (bundle);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle bundle);


	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle bundle)
	{
		return n_onCreateView (inflater, container, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle bundle);


	/**
	 * Runs after onCreateView has returned a view; the view and saved state go to native code
	 * unchanged.
	 */
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	private java.util.ArrayList refList;
	/**
	 * Creates the list only on the first add; clearing empties it but keeps the list, so later
	 * adds reuse it.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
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
