/*
 * Backs a dialog fragment built on the shared base dialog class with a managed peer that supplies
 * the dialog, its content view and the setup after the view exists. The static block registers the
 * three native methods before any instance exists. Constructors activate the peer, and each
 * lifecycle override only passes its arguments to the native method of the same name with an n_
 * prefix.
 */
package talnolio;

public class StitchSimulatorDisclaimerDialog
	extends calderen.BaseDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Dialogs.StitchSimulatorDisclaimerDialog, Asura.android", StitchSimulatorDisclaimerDialog.class, __md_methods);
	}


	public StitchSimulatorDisclaimerDialog ()
	{
		super ();
		if (getClass () == StitchSimulatorDisclaimerDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.StitchSimulatorDisclaimerDialog, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	public StitchSimulatorDisclaimerDialog (int contentLayoutId)
	{
		// The base class receives the layout id before the peer is activated; the second
		// activation string lists one Int32 parameter to match it.
		super (contentLayoutId);
		if (getClass () == StitchSimulatorDisclaimerDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.StitchSimulatorDisclaimerDialog, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
	 * Receives the view just returned by onCreateView together with the saved state, which is null
	 * on a first creation.
	 */
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	private java.util.ArrayList refList;
	/**
	 * Each call appends, so the same object added twice is held twice until
	 * monodroidClearReferences empties the list.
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
