/*
 * Ties a dialog fragment to a managed peer, so that building the dialog and both dismiss paths run
 * in managed code. The static block registers three native methods when the class loads, each
 * constructor then activates the peer, and each override only forwards its argument to the
 * matching native method.
 */
package talnolio;

public class SelectRegionDialog
	extends calderen.BaseDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// One entry per native method, given as name, JNI signature and handler lookup, each
		// ending in a newline; the list must match the native declarations below.
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_dismiss:()V:GetDismissHandler\n" +
			"n_dismissAllowingStateLoss:()V:GetDismissAllowingStateLossHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Dialogs.SelectRegionDialog, Asura.android", SelectRegionDialog.class, __md_methods);
	}


	public SelectRegionDialog ()
	{
		super ();
		// Only the exact class activates its peer here; a subclass skips this so that its own
		// constructor can activate with its own type.
		if (getClass () == SelectRegionDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SelectRegionDialog, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	public SelectRegionDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SelectRegionDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SelectRegionDialog, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	public android.app.Dialog onCreateDialog (android.os.Bundle bundle)
	{
		return n_onCreateDialog (bundle);
	}

	private native android.app.Dialog n_onCreateDialog (android.os.Bundle bundle);


	public void dismiss ()
	{
		n_dismiss ();
	}

	private native void n_dismiss ();


	public void dismissAllowingStateLoss ()
	{
		n_dismissAllowingStateLoss ();
	}

	private native void n_dismissAllowingStateLoss ();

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
