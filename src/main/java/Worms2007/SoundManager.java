/*
 * Plays four MIDI tracks through one player each, with each handled sound code mapped to one of
 * them. init first checks that the javax.microedition.media Player and Manager classes exist, and
 * only then builds the players at volume 50; otherwise they stay null. playTrack will not start a
 * track while any track is playing, so a cue never starts over another. onTick counts frames and
 * records the last one on which something was playing.
 */
package Worms2007;

final class SoundManager
{
    SoundManager()
    {
        instance = this;
    }

    /**
     * Index of the track that was playing when the game paused, as found by findPlayingTrack, or
     * -1.
     */
    int lastTrack = -1;

    // track names
    final String[] trackNames = {

                                "rocketpowerup.mid",
                                "explosion2.mid",
                                "grenadeimpact.mid",
                                "wormsapoc01.mid"

                                 };



    AudioTrack[] players = new AudioTrack[ trackNames.length ];
    AudioTrack activePlayer;
    static SoundManager instance;



    final void init()
    {
        try
        {
            Class.forName( "javax.microedition.media.Player" );
            Class.forName( "javax.microedition.media.Manager" );

            createPlayers();
        }
        catch ( Exception e )
        {
        }
    }

    int requestCount;
    int lastStartCount;

    /**
     * Calls release on every player, so the players must exist, as they do after a successful
     * init.
     */
    final void tickAll()
    {
        for ( int i = 0; i < trackNames.length; i++ )
        {
            players[i].release();
        }
    }

    private void createPlayers()
    {
        // The loop stops at length - 1, filling indexes 0 to 2, and index 3 is built on its own
        // line.
        for ( int i = 0; i < trackNames.length - 1; i++ )
            players[ i ] = new MidiTrack(trackNames[i]);

        players[ 3 ] = new MidiTrack(trackNames[3]);

        // set all volumes
        for ( int i = 0; i < trackNames.length; i++ )
            players[ i ].setVolume( 50 );
    }




    /**
     * Codes 5, 6 and 10 use player 2, code 0 uses player 0, codes 2 and 7 use player 1, and code
     * 23 uses player 3; any other code plays nothing.
     */
    final void playCue( int soundCode )
    {
        switch ( soundCode )
        {
            case 5:
            case 10:
            case 6:
                playTrack( players[2] );

                break;

            case 0:
                playTrack( players[0] );
                break;

            case 2:
            case 7:
                playTrack( players[1] );
                break;

            case 23:
                playTrack( players[3] );
                break;
        }
    }

    private boolean isAnyPlaying()
    {
        for ( int i = 0; i < 4; i++ )
            if ( players[ i ] != null && players[ i ].isPlaying() )
                return true;

        return false;
    }

    /**
     * Returns the lowest index among the playing players, or -1 when none is playing.
     */
    final int findPlayingTrack()
    {
        for ( int i = 0; i < 4; i++ )
            if ( players[ i ] != null && players[ i ].isPlaying() )
                return i;

        return -1;
    }

    final boolean isCuePlaying( int soundCode )
    {
        // Codes not listed below report true, as though their sound were still playing.
        boolean playing = true;

        switch ( soundCode )
        {
            case 0:
                playing = players[0].isPlaying();
                break;

            case 2:
            case 7:
                playing = players[1].isPlaying();
                break;

            case 5:
            case 6:
                playing = players[2].isPlaying();
                break;

            case 23:
                playing = players[3].isPlaying();
                break;

            // no track plays cue 19 in this build (players has 4 entries)

            case 11:
                playing = players[0].isPlaying();
                break;

            case 1:
            case 14:
                playing = players[3].isPlaying();
                break;

            case 9:
            case 10:
                playing = players[2].isPlaying();
                break;
        }

        return playing;
    }

    private void playTrack( AudioTrack player )
    {
        int count;

        if ( player == null )
            return;

        if ( isAnyPlaying() )
            return;

        if ( activePlayer != null && activePlayer != player )
            return;

        // onTick keeps lastStartCount equal to requestCount while a track plays, so after a track
        // ends the difference is zero or more and this check passes.
        if ( ( count = ( requestCount - lastStartCount ) ) < 0 )
            return;

        player.play();

        // A deferred activePlayer is cleared once started, so onTick stops retrying it.
        if ( player == activePlayer )
            activePlayer = null;
    }

    final void stopAll()
    {
        try
        {
            for ( int i = 0; i < 4; i++ )
            {
                if ( players[ i ] != null )
                    players[ i ].stop();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Called once per game frame while sound is on. If requestCount reaches 7 while a track plays,
     * lastStartCount becomes 7; a set activePlayer is retried only on frames when nothing is
     * playing.
     */
    final void onTick()
    {
        requestCount++;

        if ( isAnyPlaying() )
            lastStartCount = requestCount;
        else if ( activePlayer != null )
            playTrack( activePlayer );
    }



    /**
     * Stopping first matters because playTrack ignores any request while a track is still playing.
     */
    final void restartCue( int track )
    {
        stopAll();
        playCue( track );
    }
}
