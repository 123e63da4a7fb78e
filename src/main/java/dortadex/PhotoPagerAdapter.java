/*
 * Adapter whose count, holder creation and binding come from a managed .NET object through three
 * native methods registered at class load. It does not override getItemViewType, so RecyclerView's
 * default applies and every position reports view type 0, which is the viewType onCreateViewHolder
 * receives. Besides forwarding, the class keeps a list of references on behalf of its managed
 * peer.
 */
package dortadex;

public class PhotoPagerAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PhotoPagerAdapter, Asura.android", PhotoPagerAdapter.class, __md_methods);
	}


	public PhotoPagerAdapter ()
	{
		super ();
		// Subclasses skip this call so their own constructors can activate the more specific
		// managed type.
		if (getClass () == PhotoPagerAdapter.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PhotoPagerAdapter, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	public int getItemCount ()
	{
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Releases the references pinned by monodroidAddReference; it does nothing when none were
	 * stored.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
