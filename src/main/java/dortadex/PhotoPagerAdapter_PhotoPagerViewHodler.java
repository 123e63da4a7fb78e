/*
 * Java peer of a view holder nested inside the managed PhotoPagerAdapter type, as the + in its
 * registered name shows; beyond construction it only keeps references for its managed object.
 */
package dortadex;

public class PhotoPagerAdapter_PhotoPagerViewHodler
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PhotoPagerAdapter+PhotoPagerViewHodler, Asura.android", PhotoPagerAdapter_PhotoPagerViewHodler.class, __md_methods);
	}


	public PhotoPagerAdapter_PhotoPagerViewHodler (android.view.View view)
	{
		super (view);
		if (getClass () == PhotoPagerAdapter_PhotoPagerViewHodler.class) {
			// The single View argument matches the managed constructor signature named in the
			// second string.
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PhotoPagerAdapter+PhotoPagerViewHodler, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	private java.util.ArrayList refList;
}
