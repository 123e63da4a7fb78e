/*
 * Java peer of the generic managed BaseDialogFragment`1, built on androidx DialogFragment. It
 * registers with mono.android.Runtime at class initialization. Each constructor builds the Java
 * base, then activates the managed peer when the instance is exactly this class. refList stores
 * the objects added for this peer.
 */
package calderen;

public class BaseDialogFragment_1
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.BaseDialogFragment`1, Asura.android", BaseDialogFragment_1.class, __md_methods);
	}


	public BaseDialogFragment_1 ()
	{
		super ();
		if (getClass () == BaseDialogFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseDialogFragment`1, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public BaseDialogFragment_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		// A subclass fails this test and leaves activation to its own constructor.
		if (getClass () == BaseDialogFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseDialogFragment`1, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}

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
