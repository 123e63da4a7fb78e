/*
 * Runs a cursor query for the managed side. Construction passes the query arguments to
 * CursorLoader and activates the managed peer, and loadInBackground, which the loader framework
 * calls off the main thread, defers to the native method bound at class load.
 */
package lorsaria;

public class AlbumLoader
	extends androidx.loader.content.CursorLoader
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Only loadInBackground is bound here; other CursorLoader behaviour, such as delivering
		// results and closing cursors, stays inherited.
		__md_methods = 
			"n_loadInBackground:()Landroid/database/Cursor;:GetLoadInBackgroundHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.AlbumLoader, Asura.android", AlbumLoader.class, __md_methods);
	}


	public AlbumLoader (android.content.Context context)
	{
		super (context);
		if (getClass () == AlbumLoader.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumLoader, Asura.android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public AlbumLoader (android.content.Context context, android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs, java.lang.String sortOrder)
	{
		super (context, uri, projection, selection, selectionArgs, sortOrder);
		// The type list names the managed parameter types in order, matching the array passed
		// next, so the managed constructor with the same six parameters is chosen.
		if (getClass () == AlbumLoader.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumLoader, Asura.android", "Android.Content.Context, Mono.Android:Android.Net.Uri, Mono.Android:System.String[], System.Private.CoreLib:System.String, System.Private.CoreLib:System.String[], System.Private.CoreLib:System.String, System.Private.CoreLib", this, new java.lang.Object[] { context, uri, projection, selection, selectionArgs, sortOrder });
	}


	public android.database.Cursor loadInBackground ()
	{
		return n_loadInBackground ();
	}

	private native android.database.Cursor n_loadInBackground ();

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
