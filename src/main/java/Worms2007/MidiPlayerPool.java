/*
 * Keeps a fixed-size pool of MIDI players, one slot per resource path, and plays one requested
 * track at a time while keeping few players allocated. setResources fills the slots, and request
 * picks a slot and a loop count. Each update call then moves that slot one step through create,
 * prefetch and start, releasing the previously prefetched player first. Parallel arrays indexed by
 * slot hold each player, its progress code, its resource and its loop count. Two small index
 * queues record which slots are loaded and which are prefetched.
 */
package Worms2007;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayerPool extends Entity{
	
	protected static int defaultVolume;

	static {
		int[] volumes = new int[] { 0, 25, 50, 100 };
		String[] types = { "audio/amr", "audio/midi", "audio/mpeg", "audio/x-wav", "Nokia tone format" };
	}
	
	/**
	 * Codes 0 to 4 are the pool's modes, kept in the inherited state field. STATE_UNKNOWN,
	 * STATE_INIT and STATE_READY are also stored per slot in states, meaning closed, realized, and
	 * prefetched or finished.
	 */
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_INIT = 1;
	private static final int STATE_READY = 2;
	private static final int STATE_RESET = 3;
	private static final int STATE_IDLE = 4;
	
	/**
	 * Per-slot progress codes stored in states next to the reused mode codes; their values never
	 * overlap 0 to 4.
	 */
	private static final int PLAYER_IDLE = 5;
	private static final int PLAYER_EMPTY = 7;
	private static final int PLAYER_ACTIVE = 8;
	private static final int PLAYER_SUSPENDED = 9;
	private static final int PLAYER_PAUSED = 11;

	private static final int NO_ERROR = 0;
	private static final int ERROR = -1;
	private static final int NONE = -1;
	
	protected Player[] players;
	private int[] states;		 //state of each player
	private String[] resources;  //resource path of each player
	private int[] volumes; //volume for each player
	private int[] loopCounts; //loop count for each player
	protected int count; //number of players in use
	/**
	 * Indices of players that are created but not prefetched, newest first, with NONE marking free
	 * entries.
	 */
	private int[] loadedPlayers;
	/**
	 * Indices of prefetched players, newest first; its tail is the player given up before another
	 * is prefetched.
	 */
	private int[] realizedPlayers;
	private int selected; //requested player index, -1 if none
	
	/**
	 * When true, update releases a still-started player before starting the selected one.
	 */
	private boolean releaseOnStop;

	/**
	 * The arrays stay null until init, so init must run before setResources.
	 */
	public MidiPlayerPool(){
		releaseOnStop = true;
		state = 0;
	}
	
	public final int init(int size){
		return this.initPool(size, 0, size);
	}
	
	private int initPool(int num_players, int init_volume, int init_player){
		players = new Player[num_players];
		states = new int[players.length];
		for (int i = 0; i < states.length; i++)
			states[i] = PLAYER_EMPTY;
		
		resources = new String[num_players];
		volumes = new int[num_players];
		loopCounts = new int[num_players];
		
		// With a zero-length loaded queue and a one-entry prefetched queue, update keeps at most
		// one player prefetched and creates players only when they are needed.
		loadedPlayers = new int[0];
		realizedPlayers = new int[1];
		for (int i = 0; i < 1; i++)
			realizedPlayers[0] = -1;
		
		state = STATE_IDLE;
		
		count = 0;
		
		defaultVolume = 100;
		
		return NO_ERROR;
	}
	
	/**
	 * Closes all players and drops the per-slot arrays, so init is needed again before reuse.
	 */
	public final int release(){
		unloadAll();
		players = null;	
		states = null;
		resources = null;
		volumes = null;
		loopCounts = null;			
		state = STATE_UNKNOWN;
		return NO_ERROR;
	}
	
	/**
	 * Does at most one step per call, so it is meant to be called repeatedly after request: make
	 * room, create, prefetch, or start the selected slot.
	 */
	public final int update(){
		switch(state){
			case STATE_IDLE:
				break;				
			case STATE_RESET:
				checkPlayers();
				state = STATE_IDLE;
				break;			
			case STATE_READY:
				try{
					if(selected != -1){	
						// This takes two calls. The first closes the slot at the tail of the
						// loaded queue; the next finds it closed, clears that entry and creates
						// the selected player at the front.
						if(loadedPlayers.length > 0 && !isLoaded(selected)){
														
							int toUnload = loadedPlayers[loadedPlayers.length - 1];																					
							
							if(isLoaded(toUnload)){								
								if(states[toUnload] != STATE_UNKNOWN)	
									closePlayer(toUnload);
								
							}
							else
							{
								//dequeue
								loadedPlayers[loadedPlayers.length - 1] = NONE;
								if(createPlayer(selected) == NO_ERROR)																
									//enqueue created player
									shiftQueue(loadedPlayers, selected, ENQUEUE_LEFT);
								
							}
							
						}
						else
						if(!isRealized(selected)){
							int toClean = realizedPlayers[realizedPlayers.length - 1];																						
							
							if(isRealized(toClean)){
								
								if(states[toClean] == PLAYER_IDLE || states[toClean] == STATE_UNKNOWN){
									//nothing to do
								} else {
									// With no loaded queue the old player is fully closed.
									// Otherwise it is only deallocated and moved into the loaded
									// queue once the queue's tail is closed.
									if(loadedPlayers.length == 0){
										releasePlayer(toClean);													
									}
									else {									
										int toCloseIndex = loadedPlayers[loadedPlayers.length - 1]; //end of queue
										
										if(isLoaded(toCloseIndex)){
											
											if(states[toCloseIndex] != STATE_UNKNOWN)
												closePlayer(toCloseIndex);										
																								 
										}
										else
										{
											//dequeue the closed
											loadedPlayers[loadedPlayers.length - 1] = NONE;
										
											int error = stopAndDeallocate(toClean);
											
											if(error == NO_ERROR)																
												shiftQueue(loadedPlayers, toClean, ENQUEUE_LEFT);											
											
										}
										
									}									
								}									
								
							}
							else
							{//not prefetched yet

								// prefetch2 creates the player first if needed. On success the
								// slot moves to the front of the prefetched queue and is removed
								// from the loaded queue.
								if(states[selected] != STATE_READY){
									int error = prefetch2(selected);
									if(error == NO_ERROR){
										
										shiftQueue(realizedPlayers, selected, ENQUEUE_LEFT);
											
										//dequeue
										shiftQueue(loadedPlayers, selected, ENQUEUE_RIGHT);		
									
									}
								}								
																
							}
							
						}
						else
						{
							// The first slot marked active ends the scan and delays the start to a
							// later call. If it is still started it is released; if it has
							// finished it is marked ready.
							boolean performNext = true;														
							
							for(int i = firstIndex(); i <= this.lastIndex() && performNext; i++){
								if(states[i] == PLAYER_ACTIVE){
									if(!isActive(i))
									{
										if(releaseOnStop)
											stopPlayer(i);
									}
									else
									{
										states[i] = STATE_READY;
										
									}								
									
									performNext = false;
								}
								else
								if(states[i] == PLAYER_PAUSED){
									// A paused slot that has stopped is marked ready and the scan
									// goes on; one still started blocks the start.
									if(isActive(i))
									{
										states[i] = STATE_READY;
									}
									else
										performNext = false;
									
								}	
				
							}							
							
							// For a slot already started, start2 returns ERROR and selected stays
							// set. The next call then finds it active and releases it, and later
							// calls re-create, prefetch and start it from the beginning.
							if(performNext && (start2(selected) == NO_ERROR))										
							{
								if(realizedPlayers.length < count)
								{
									if(realizedPlayers[0] != selected)
										shiftQueue(realizedPlayers, selected, ENQUEUE_LEFT);
								}											
								
								selected = -1;
							}							
							
						}
					}
				}
				catch(Exception e){
					// Any failure drops the request, so later calls stop retrying it.
					selected = -1;					
				}
				break;
		}
		return NO_ERROR;
	}

	private static int firstIndex(){
		return 0;
	}
	
	private int lastIndex(){
		return count - 1;
	}
	
	private static final int ENQUEUE_LEFT = 0;
	private static final int ENQUEUE_RIGHT = 1;
	
	private static void shiftQueue(int[] queue, int i, int mode){
		try {
		if(queue.length > 0){
			int val = i;
			
			if (mode == ENQUEUE_LEFT){ //inserts i at the front, shifting the rest right
			
				int next = -1;
				
				// The loop ends once the old copy of i is overwritten, so a queued i moves to the
				// front without duplication: [3,5,7] with 5 gives [5,3,7]. A new value drops the
				// last entry: [3,5,7] with 9 gives [9,3,5].
				for(int j = 0; j < queue.length && next != i; j++){
					next = queue[j];
					queue[j] = val;
					val = next;
				}			
			
			}
			else if (mode == ENQUEUE_RIGHT){ //removes i, shifting the following entries left
				
				// Removing 5 from [3,5,7] gives [3,7,-1]; a value not present leaves the queue
				// unchanged.
				boolean found = false;
				
				if(queue[queue.length -1] == i)
					found = true;
				else
					for(int j = 0; j < queue.length - 1; j++)
					{
						if (queue[j] == i)
							found = true;
						if(found)
							queue[j] = queue[j+1];
					}
				
				if(found)
					queue[queue.length -1] = NONE;
						
			}
		}
		}
		catch(Exception e){
		
		}
	}

	/**
	 * Returns false only while the slot's player is started; out-of-range, empty and stopped slots
	 * all give true.
	 */
	public final boolean isClosed(int index){
		if(isActive(index))
			return true;
		else
			return false;
			
	}
	
	/**
	 * Replaces all resources. Pairs beyond the pool size are ignored, and a pair with no matching
	 * volume entry is skipped without using up a slot. Both queues are reset and any pending
	 * request is dropped. Eager creation fills only as many slots as the loaded queue has, which
	 * is none after initPool.
	 */
	public final int setResources(String[] jarResources, int[] jarVolumes){
		int nres = 0;

		if(count != 0)
			unloadAll();	
		
		for(int i = 0; i < jarResources.length && nres < volumes.length; i++){
			try{
				volumes[nres] = jarVolumes[i];
				resources[nres] = jarResources[i];
				nres++;						
			}
			catch (Exception e) {
			
			}
		}
				
		int i, j;
		selected = -1;

		j = realizedPlayers.length;
		
		for(i = 0; i < realizedPlayers.length; i++)
			realizedPlayers[i] = NONE;
		for(i= 0; i < loadedPlayers.length; i++)
			loadedPlayers[i] = NONE;
		
		for(i = j; (i - j < loadedPlayers.length) && (i < nres); i++){
			if(createPlayer(i) == -1)
				loadedPlayers[i - j] = i;
		}
		
		count = nres; //total of resources
					
		return NO_ERROR;
	}
	
	/**
	 * Closing every used slot and setting count to 0 makes isLoaded and isRealized false for all
	 * indices.
	 */
	private int unloadAll(){
		
		for(int i = 0; i < count; i++){
			releasePlayer(i);
			volumes[i] = -1;
			resources[i] = null;
		}
		
		count = 0;			
				
		return NO_ERROR;
	}
		
	/**
	 * Started players are released completely. Players marked active or suspended but no longer
	 * started are marked ready, and any request not yet started is cancelled.
	 */
	public final void stopAll (){
				
		for (int i = 0; i < count; i++)
		{
			if(!isActive(i))
				stopPlayer(i);
			else
			if(states[i] == PLAYER_ACTIVE || (states[i] == PLAYER_SUSPENDED))
				states[i] = STATE_READY;
		}
		selected = -1;
	}


	public final void requestPlay(int num, int loopN){
		this.request(num, loopN);
	}
		
	/**
	 * Ignored until resources are set. Any call switches update into its play mode, but only an
	 * index in 0..count-1 replaces the selection and its loop count. The loop count goes to
	 * Player.setLoopCount, where -1 loops forever.
	 */
	public final void request(int num, int loopN){
		
		if(count == 0)
			return;
		
		state = STATE_READY;
					
		if(num > -1 && num < count)
		{
			loopCounts[num] = loopN;
			selected = num;			
		}		
	}
	
	/**
	 * True for a slot below count that holds a player in any state, so NONE and indices past count
	 * are never loaded.
	 */
	private boolean isLoaded(int i){
		if(i != NONE && i < count && players[i] != null)
			return true;
		else
			return false;
	}
	
	/**
	 * True once prefetched or started, since Player.PREFETCHED is below Player.STARTED.
	 */
	private boolean isRealized(int i){
		if(i != NONE && i < count && players[i] != null && players[i].getState() >= Player.PREFETCHED)
			return true;
		else 
			return false;
	}
	
	// false only while the player is started
	private boolean isActive(int i){
		if(i != NONE && i < count && players[i] != null && players[i].getState() == Player.STARTED)
			return false;
		else 
			return true;
	}
	
	/**
	 * Reads the slot's resource from the class path and realizes a MIDI player for it. On any
	 * failure the stream and the partial player are closed, the slot is emptied and the pending
	 * request is dropped.
	 */
	private int createPlayer(int i){
		
		InputStream is = null;
		try{
			is = getClass().getResourceAsStream(this.resources[i]);
			
			players[i] = Manager.createPlayer(is , "audio/midi");

			players[i].realize();
			states[i] = STATE_INIT;
			
			try{
				is.close();
			}catch(Exception e){}
			return NO_ERROR;
		}
		catch(Exception e){		
			try{
				if(is != null)
					is.close();
			}catch(Exception e2){}
			if(players[i] != null){
				players[i].close();
				players[i] = null;
			}
		}
		selected = -1;
		
		return ERROR;
	}
	
	private int prefetch2(int i){
		if(!isLoaded(i))
			if(createPlayer(i) == -1)
				return ERROR;
		try{						
			players[i].prefetch();
			states[i] = STATE_READY;
			return NO_ERROR;
		}
		catch(Exception e){
			
		}
		selected = -1;
		return ERROR;
	}
	
	/**
	 * Applies the loop count stored by request before starting; an already started slot is only
	 * marked active.
	 */
	private int start2 (int i){
		if(!isActive(i)){ //already started
			states[i] = PLAYER_ACTIVE;
			return ERROR;
		}
		
		try{			
			Thread.sleep(0L);			
			players[i].setLoopCount(loopCounts[i]);			
			players[i].start();																	
			states[i] = PLAYER_ACTIVE;			
			return NO_ERROR;			
		}
		catch(Exception e){}
		return ERROR;
	}
		
	
	/**
	 * Halts every prefetched slot that is marked active or still started. A finished one becomes
	 * ready, a started one is released, and one set to loop forever is marked suspended.
	 */
	private int checkPlayers(){
	
		for (int i = 0; i < count; i++){
			if(isRealized(i)){
				if((states[i] == PLAYER_ACTIVE) || !isActive(i))
				{
					if(isActive(i)){
						states[i] = STATE_READY;						
					}
					else
					{
						stopPlayer(i);					
						if(loopCounts[i] == -1)
							states[i] = PLAYER_SUSPENDED;
					}
				}
			}
			
		}
				
		return NO_ERROR;
	}
	
	private int stopPlayer(int i){		
		try
		{
			releasePlayer(i);		
		}
		catch(Exception e)
		{
			return ERROR;
		}		
		return NO_ERROR;
	}
	
	private int releasePlayer(int i){							
		if( stopAndDeallocate(i) == NO_ERROR)
			return closePlayer(i);
		else
			return ERROR;
	}
	
	/**
	 * Only prefetched players are touched. On success they drop back to realized and are marked
	 * idle; on failure the player is closed instead.
	 */
	private int stopAndDeallocate(int i){
		if(isRealized(i)){
			try{						
				players[i].stop();
				players[i].deallocate();										
				states[i] = PLAYER_IDLE;			
			}
			catch(Exception e){
				return closePlayer(i);
			}
		}
		
		return NO_ERROR;
	}
	/**
	 * Does nothing for an empty slot; otherwise the slot is emptied and marked closed.
	 */
	private int closePlayer(int i){
		if(isLoaded(i)){
			try
			{
				players[i].close();
				players[i] = null;
				states[i] = STATE_UNKNOWN;
			}
			catch (Exception e)
			{				
				return ERROR;
			}
		}

		return NO_ERROR;
	}
}
