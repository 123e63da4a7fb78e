/*
 * Bridges the library's full-screen callbacks to a managed .NET peer. The static block registers
 * this class and its two native methods with the Mono runtime, and the constructor activates the
 * matching managed object. Entering and leaving full screen each forward straight to their native
 * counterpart. The reference list keeps Java objects reachable for as long as this peer is.
 */
package mono.com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public class YouTubePlayerFullScreenListenerImplementor
	extends Object
	implements
		mono.android.IGCUserPeer,
		com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives the native method name, its JNI signature, the managed
		// handler getter and the managed type with its assembly, which is how the native
		// declarations below get bound.
		__md_methods = 
			"n_onYouTubePlayerEnterFullScreen:()V:GetOnYouTubePlayerEnterFullScreenHandler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerFullScreenListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onYouTubePlayerExitFullScreen:()V:GetOnYouTubePlayerExitFullScreenHandler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerFullScreenListenerInvoker, PlayerBindingsLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerFullScreenListenerImplementor, PlayerBindingsLibrary", YouTubePlayerFullScreenListenerImplementor.class, __md_methods);
	}
	public YouTubePlayerFullScreenListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates its managed peer here, so subclasses
		// skip this call.
		if (getClass () == YouTubePlayerFullScreenListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerFullScreenListenerImplementor, PlayerBindingsLibrary", "", this, new java.lang.Object[] {  });
	}
	public void onYouTubePlayerEnterFullScreen ()
	{
		n_onYouTubePlayerEnterFullScreen ();
	}
	private native void n_onYouTubePlayerEnterFullScreen ();
	public void onYouTubePlayerExitFullScreen ()
	{
		n_onYouTubePlayerExitFullScreen ();
	}
	private native void n_onYouTubePlayerExitFullScreen ();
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
