/*
 * Backs a dialog fragment with a managed peer that builds the dialog and handles both dismiss
 * paths. Loading the class registers the three native methods, a constructor activates the peer,
 * and the overrides pass straight through to those native methods.
 */
package talnolio;

public class SelectUnitDialog
	extends calderen.BaseDialogFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateDialog:(Landroid/os/Bundle;)Landroid/app/Dialog;:GetOnCreateDialog_Landroid_os_Bundle_Handler\n" +
			"n_dismiss:()V:GetDismissHandler\n" +
			"n_dismissAllowingStateLoss:()V:GetDismissAllowingStateLossHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Dialogs.SelectUnitDialog, Asura.android", SelectUnitDialog.class, __md_methods);
	}


	public SelectUnitDialog ()
	{
		super ();
		if (getClass () == SelectUnitDialog.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SelectUnitDialog, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	public SelectUnitDialog (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SelectUnitDialog.class) {
			// The second string names the managed parameter types, here one Int32, matching the
			// single contentLayoutId value passed in the array.
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SelectUnitDialog, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
	/**
	 * Creates the list lazily on first use and keeps a strong reference to each added object for
	 * as long as this instance holds the list; duplicates are kept.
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
