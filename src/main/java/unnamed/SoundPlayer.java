package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound player
 *
 */
public final class SoundPlayer extends Sound{
  private Player player;
  public String path;
   // Constructor:

  /**
   * Creates a new SoundPlayer
   * @param _path
   * @param type 0 = WAV, 1 = MIDI, 2 = AMR
   */
  public SoundPlayer( String _path, byte type ) {

     final String BASE_PATH = "res/";
     _path = BASE_PATH + _path;

     if( type == 0 ) {
        this.loadWav( _path );
     }
     else if( type == 1 ) {
        this.loadMidi( _path );
     }
     else if( type == 2 ) {
        this.loadAmr( _path );
     }
  }

  // Loading methods:
  /**
   * Load AMR
   * @param _path
   * @return true if the resource is loaded successfully
   */
  private boolean loadAmr( String _path ) {
       this.path = _path;
       try {
         Player player = Manager.createPlayer( getClass().getResourceAsStream( this.path ), "audio/amr" );
         this.player = player;
       }
       catch(Exception ex) {
        // Inside this catch the local player is out of scope, so this checks the field, which is
        // still null if createPlayer threw.
        if( player != null) {player.close();}
          player = null;
          return false;
       }
       try {
         // Realize and prefetch are done up front so that play() starts without load delay; a
         // failure leaves the field set to an unrealized player.
         player.realize();
       }
       catch(Exception ex) {
           return false;
       }
       try {
         player.prefetch();
       }
       catch(Exception ex) {
           return false;
       }
       return true;
     }


 /**
  * Loads WAV
  * @param _path
  * @return true if the resource is loaded successfully
  */
  private boolean loadWav( String _path ) {
       this.path = _path;
       try {
         Player player = Manager.createPlayer( getClass().getResourceAsStream( this.path ), "audio/x-wav" );
         this.player = player;
       }
       catch(Exception ex) {
        if( player != null) {player.close();}
          player = null;
          return false;
       }
       try {
         player.realize();
       }
       catch(Exception ex) {
           return false;
       }
       try {
         player.prefetch();
       }
       catch(Exception ex) {
           return false;
       }
       return true;
     }

  /**
   * Load MIDI
   * @param _path
   * @return true if the resource is loaded successfully
   */
  private boolean loadMidi( String _path ) {
       this.path = _path;
         try {
           Player player = Manager.createPlayer( getClass().getResourceAsStream( this.path ), "audio/midi" );
           this.player = player;
         }
         catch(Exception ex) {
          if( player != null) {player.close();}
          player = null;
          return false;
         }
       try {
         player.realize();
       }
       catch(Exception ex) {
           return false;
       }
       try {
         player.prefetch();
       }
       catch(Exception ex) {
           return false;
       }
       return true;
   }

   /**
    * Stops the player
    */
   public final void stop() {
     try {
       if( this.player != null) {
          this.player.stop();
          // A media time of -1 is passed after stopping; the call sits inside the try, so an
          // exception from it is ignored.
          this.player.setMediaTime( -1 );
      }
     }
     catch(Exception ex) {}
   }

   /**
    * Starts the player
    */
   public final void play() {
      if( this.player == null ) return;
      // Skipping start while already STARTED keeps a sound that is playing from being restarted.
      if( this.isPlaying() == true ) return;
        try {
   		    this.player.start();
        }
        catch(Exception ex) {}
  }

   /**
    * Gets the true if the player is started
    * @return true if the player is started
    */
   public final boolean isPlaying() {
      if( this.player == null ) return false;
      try {
        // Only the STARTED state counts as playing; PREFETCHED or REALIZED players report false.
        if( this.player.getState() != Player.STARTED ) return false;
        else return true;
      }
      catch(Exception ex) {}
      return false;
   }

   /**
    * Sets the volume on the player
    * @param volume
    */
   public final void setVolume( int volume ) {
     if( this.player == null ) return;
     VolumeControl volumeControl = null;
     try {
       // Volume control is optional in MMAPI; if getControl gives null or throws, the call does
       // nothing.
       volumeControl = (VolumeControl) ((Controllable) player).getControl("javax.microedition.media.control.VolumeControl" );
     }
     catch(Exception ex) {}
     if( volumeControl == null ) return;
     try {
        volumeControl.setLevel( volume );
     }
     catch(Exception ex) {}
   }
}
