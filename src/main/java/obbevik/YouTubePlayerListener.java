/*
 * Passes player events from the android-youtube-player library to managed Mono code. It extends
 * the library's abstract listener and overrides only onReady and onStateChange. Each of these
 * hands the player, and for state changes the new state, to a native method. The static block
 * registers both methods with the Mono runtime, the constructor activates the managed peer, and
 * the reference list keeps objects reachable for it.
 */
package obbevik;

public class YouTubePlayerListener
	extends com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The state-change signature writes PlayerState after a $, which is the JNI form for a
		// nested class.
		__md_methods = 
			"n_onReady:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;)V:GetOnReady_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Handler\n" +
			"n_onStateChange:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/PlayerConstants$PlayerState;)V:GetOnStateChange_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_PlayerConstants_PlayerState_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.YouTubePlayerListener, Asura.android", YouTubePlayerListener.class, __md_methods);
	}


	public YouTubePlayerListener ()
	{
		super ();
		// Only a no-argument constructor exists, so activation always passes an empty signature
		// and an empty argument array.
		if (getClass () == YouTubePlayerListener.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.YouTubePlayerListener, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public void onReady (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player)
	{
		n_onReady (player);
	}

	private native void n_onReady (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player);


	public void onStateChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState state)
	{
		n_onStateChange (player, state);
	}

	private native void n_onStateChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState state);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list for reuse rather than dropping it.
		if (refList != null)
			refList.clear ();
	}
}
