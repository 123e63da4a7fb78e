/*
 * Bridges android.os.Parcelable.Creator to a managed peer. When the class is initialized, the
 * static block registers the class with a native method table. The constructor then asks the
 * runtime to activate a peer. Both creator methods forward to native handlers, which only the
 * managed runtime binds. refList keeps objects reachable from Java until monodroidClearReferences
 * empties it.
 */
package lorsaria;

public class ParcelableCreator_1
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		android.os.Parcelable.Creator
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line holds a native name, its JVM descriptor, a handler getter and an invoker type,
		// separated by colons; the final empty string leaves the table ending in a newline.
		__md_methods = 
			"n_createFromParcel:(Landroid/os/Parcel;)Ljava/lang/Object;:GetCreateFromParcel_Landroid_os_Parcel_Handler:Android.OS.IParcelableCreatorInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"n_newArray:(I)[Ljava/lang/Object;:GetNewArray_IHandler:Android.OS.IParcelableCreatorInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.ParcelableCreator`1, Asura.android", ParcelableCreator_1.class, __md_methods);
	}


	public ParcelableCreator_1 ()
	{
		super ();
		// Only an exact ParcelableCreator_1 activates here, with an empty signature and no
		// arguments; for a subclass this test is false, and the subclass activates itself.
		if (getClass () == ParcelableCreator_1.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.ParcelableCreator`1, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public java.lang.Object createFromParcel (android.os.Parcel parcel)
	{
		return n_createFromParcel (parcel);
	}

	private native java.lang.Object n_createFromParcel (android.os.Parcel parcel);


	public java.lang.Object[] newArray (int size)
	{
		return n_newArray (size);
	}

	private native java.lang.Object[] n_newArray (int size);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so clearing before any add does nothing.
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
