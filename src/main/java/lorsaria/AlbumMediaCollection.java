/*
 * Bridges LoaderManager callbacks to a managed collection object. Each of the three callbacks
 * forwards its arguments unchanged to a native method, so creating the loader, handling its result
 * and resetting it all happen in the managed peer. The static block must register the type before
 * any native call can resolve.
 */
package lorsaria;

public class AlbumMediaCollection
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		androidx.loader.app.LoaderManager.LoaderCallbacks
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry pairs a native method with its JNI signature and the handler and invoker type
		// that connect it; an n_ method with no entry here would not be linked.
		__md_methods = 
			"n_onCreateLoader:(ILandroid/os/Bundle;)Landroidx/loader/content/Loader;:GetOnCreateLoader_ILandroid_os_Bundle_Handler:AndroidX.Loader.App.LoaderManager/ILoaderCallbacksInvoker, Xamarin.AndroidX.Loader\n" +
			"n_onLoadFinished:(Landroidx/loader/content/Loader;Ljava/lang/Object;)V:GetOnLoadFinished_Landroidx_loader_content_Loader_Ljava_lang_Object_Handler:AndroidX.Loader.App.LoaderManager/ILoaderCallbacksInvoker, Xamarin.AndroidX.Loader\n" +
			"n_onLoaderReset:(Landroidx/loader/content/Loader;)V:GetOnLoaderReset_Landroidx_loader_content_Loader_Handler:AndroidX.Loader.App.LoaderManager/ILoaderCallbacksInvoker, Xamarin.AndroidX.Loader\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.AlbumMediaCollection, Asura.android", AlbumMediaCollection.class, __md_methods);
	}


	public AlbumMediaCollection ()
	{
		super ();
		// An empty type list selects the managed parameterless constructor.
		if (getClass () == AlbumMediaCollection.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.AlbumMediaCollection, Asura.android", "", this, new java.lang.Object[] {  });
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

	private java.util.ArrayList refList;
	/**
	 * Objects added here, duplicates included, stay strongly referenced by this Java object until
	 * cleared.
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
