/*
 * Supplies list rows from a cursor on behalf of a managed adapter. CursorAdapter calls newView to
 * create a row view and bindView to fill it from the cursor, and both calls forward to native
 * methods bound at class load. The three constructors mirror those of CursorAdapter and differ
 * only in whether requery behaviour is given as a boolean or as flags. Each passes the same
 * arguments to the managed constructor with a matching type list.
 */
package lorsaria;

public class AlbumsAdapter
	extends androidx.cursoradapter.widget.CursorAdapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Only bindView and newView are bound; counting rows, swapping cursors and reusing views
		// remain CursorAdapter's own.
		__md_methods = 
			"n_bindView:(Landroid/view/View;Landroid/content/Context;Landroid/database/Cursor;)V:GetBindView_Landroid_view_View_Landroid_content_Context_Landroid_database_Cursor_Handler\n" +
			"n_newView:(Landroid/content/Context;Landroid/database/Cursor;Landroid/view/ViewGroup;)Landroid/view/View;:GetNewView_Landroid_content_Context_Landroid_database_Cursor_Landroid_view_ViewGroup_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.AlbumsAdapter, Asura.android", AlbumsAdapter.class, __md_methods);
	}


	public AlbumsAdapter (android.content.Context context, android.database.Cursor cursor)
	{
		super (context, cursor);
		if (getClass () == AlbumsAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumsAdapter, Asura.android", "Android.Content.Context, Mono.Android:Android.Database.ICursor, Mono.Android", this, new java.lang.Object[] { context, cursor });
	}


	public AlbumsAdapter (android.content.Context context, android.database.Cursor cursor, boolean autoRequery)
	{
		super (context, cursor, autoRequery);
		if (getClass () == AlbumsAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumsAdapter, Asura.android", "Android.Content.Context, Mono.Android:Android.Database.ICursor, Mono.Android:System.Boolean, System.Private.CoreLib", this, new java.lang.Object[] { context, cursor, autoRequery });
	}


	public AlbumsAdapter (android.content.Context context, android.database.Cursor cursor, int flags)
	{
		super (context, cursor, flags);
		if (getClass () == AlbumsAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumsAdapter, Asura.android", "Android.Content.Context, Mono.Android:Android.Database.ICursor, Mono.Android:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { context, cursor, flags });
	}


	/**
	 * CursorAdapter positions the cursor on the row being shown before this call, and calls it for
	 * both new and recycled views.
	 */
	public void bindView (android.view.View view, android.content.Context context, android.database.Cursor cursor)
	{
		n_bindView (view, context, cursor);
	}

	private native void n_bindView (android.view.View view, android.content.Context context, android.database.Cursor cursor);


	/**
	 * Called only when no recycled view is available; the returned view then goes to bindView for
	 * its data.
	 */
	public android.view.View newView (android.content.Context context, android.database.Cursor cursor, android.view.ViewGroup parent)
	{
		return n_newView (context, cursor, parent);
	}

	private native android.view.View n_newView (android.content.Context context, android.database.Cursor cursor, android.view.ViewGroup parent);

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
