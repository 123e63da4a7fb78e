/*
 * Wraps CursorLoader for a managed type without overriding any loader method. The query parameters
 * go to the superclass and the managed peer is only activated, so loading, delivery and cursor
 * handling run as CursorLoader defines them.
 */
package lorsaria;

public class AlbumMediaLoader
	extends androidx.loader.content.CursorLoader
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The method list is empty, so registration binds no native methods, and nothing here
		// crosses to managed code apart from activation.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.AlbumMediaLoader, Asura.android", AlbumMediaLoader.class, __md_methods);
	}


	public AlbumMediaLoader (android.content.Context context)
	{
		super (context);
		// Activation happens after super returns, so the CursorLoader state is already set when
		// the managed constructor runs.
		if (getClass () == AlbumMediaLoader.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumMediaLoader, Asura.android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public AlbumMediaLoader (android.content.Context context, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder)
	{
		super (context, uri, projection, selection, selectionArgs, sortOrder);
		if (getClass () == AlbumMediaLoader.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumMediaLoader, Asura.android", "Android.Content.Context, Mono.Android:Android.Net.Uri, Mono.Android:System.String[], System.Private.CoreLib:System.String, System.Private.CoreLib:System.String[], System.Private.CoreLib:System.String, System.Private.CoreLib", this, new java.lang.Object[] { context, uri, projection, selection, selectionArgs, sortOrder });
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
