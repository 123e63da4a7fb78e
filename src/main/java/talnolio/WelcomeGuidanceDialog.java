/*
 * Connects a dialog fragment on the shared base dialog class to a managed peer that creates the
 * dialog, provides its view and finishes setup once the view exists. The three native methods are
 * registered in the static block at class load, which must precede any native call. Constructors
 * then create the peer, and the overrides are one-line hand-offs to native code.
 */
package talnolio;

public class WelcomeGuidanceDialog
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
		mono.android.Runtime.register ("Asura.android.Activitys.Dialogs.WelcomeGuidanceDialog, Asura.android", WelcomeGuidanceDialog.class, __md_methods);
	}


	public WelcomeGuidanceDialog ()
	{
		super ();
		// Comparing the exact runtime class keeps a subclass from activating this type's peer; the
		// empty type list matches the no-argument managed constructor.
		if (getClass () == WelcomeGuidanceDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.WelcomeGuidanceDialog, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	public WelcomeGuidanceDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == WelcomeGuidanceDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.WelcomeGuidanceDialog, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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


	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);

	/**
	 * Holds strong references handed in through monodroidAddReference, so those objects stay
	 * reachable while this instance is; null until the first add.
	 */
	private java.util.ArrayList refList;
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
