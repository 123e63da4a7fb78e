/*
 * Acts as the Java side of a managed loader-callbacks object. LoaderManager calls onCreateLoader,
 * then onLoadFinished with the result, and onLoaderReset when the data is dropped, and each call
 * passes straight to a native method bound to the managed peer at class load. The refList keeps
 * objects handed to monodroidAddReference reachable from Java until monodroidClearReferences
 * empties it.
 */
package lorsaria;

public class AlbumCollection
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		androidx.loader.app.LoaderManager.LoaderCallbacks
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateLoader:(ILandroid/os/Bundle;)Landroidx/loader/content/Loader;:GetOnCreateLoader_ILandroid_os_Bundle_Handler:AndroidX.Loader.App.LoaderManager/ILoaderCallbacksInvoker, Xamarin.AndroidX.Loader\n" +
			"n_onLoadFinished:(Landroidx/loader/content/Loader;Ljava/lang/Object;)V:GetOnLoadFinished_Landroidx_loader_content_Loader_Ljava_lang_Object_Handler:AndroidX.Loader.App.LoaderManager/ILoaderCallbacksInvoker, Xamarin.AndroidX.Loader\n" +
			"n_onLoaderReset:(Landroidx/loader/content/Loader;)V:GetOnLoaderReset_Landroidx_loader_content_Loader_Handler:AndroidX.Loader.App.LoaderManager/ILoaderCallbacksInvoker, Xamarin.AndroidX.Loader\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.AlbumCollection, Asura.android", AlbumCollection.class, __md_methods);
	}


	public AlbumCollection ()
	{
		super ();
		// The class check skips activation when a subclass is being constructed, so this managed
		// type is activated only for direct instances.
		if (getClass () == AlbumCollection.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumCollection, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public androidx.loader.content.Loader onCreateLoader (int id, android.os.Bundle args)
	{
		return n_onCreateLoader (id, args);
	}

	private native androidx.loader.content.Loader n_onCreateLoader (int id, android.os.Bundle args);


	public void onLoadFinished (androidx.loader.content.Loader loader, java.lang.Object data)
	{
		n_onLoadFinished (loader, data);
	}

	private native void n_onLoadFinished (androidx.loader.content.Loader loader, java.lang.Object data);


	public void onLoaderReset (androidx.loader.content.Loader loader)
	{
		n_onLoaderReset (loader);
	}

	private native void n_onLoaderReset (androidx.loader.content.Loader loader);

	/**
	 * Created lazily on the first add; clearing a list that was never created does nothing.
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
