/*
 * Java peer of a managed RecyclerView view holder that adds no Java behavior beyond holding its
 * item view and the references its managed object asks it to keep.
 */
package dortadex;

public class MyPageViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.MyPageViewHolder, Asura.android", MyPageViewHolder.class, __md_methods);
	}


	public MyPageViewHolder (android.view.View view)
	{
		super (view);
		// The view is passed on to the managed constructor that takes one View argument.
		if (getClass () == MyPageViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.MyPageViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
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
