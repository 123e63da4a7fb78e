/*
 * Java peer of the generic managed BaseBottomSheetDialogFragment`1, built on
 * BottomSheetDialogFragment. Class initialization registers it with the runtime. The no-argument
 * constructor and the int constructor both build the Java base with no arguments, then activate
 * the managed peer with their own signature. refList holds the objects passed to
 * monodroidAddReference.
 */
package calderen;

public class BaseBottomSheetDialogFragment_1
	extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// The `1 suffix is the .NET name of a generic type with one type parameter.
		mono.android.Runtime.register ("Asura.android.Activitys.BaseBottomSheetDialogFragment`1, Asura.android", BaseBottomSheetDialogFragment_1.class, __md_methods);
	}


	public BaseBottomSheetDialogFragment_1 ()
	{
		super ();
		if (getClass () == BaseBottomSheetDialogFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseBottomSheetDialogFragment`1, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public BaseBottomSheetDialogFragment_1 (int contentLayoutId)
	{
		// BottomSheetDialogFragment (material 1.1.0) has no (int) constructor: the id reaches only the managed peer.
		super ();
		// For an instance of exactly this class, the Int32 signature selects the managed
		// constructor that receives the id.
		if (getClass () == BaseBottomSheetDialogFragment_1.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.BaseBottomSheetDialogFragment`1, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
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
