package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class av {
    // Sprite types
    static final int SPR_LABEL=0,SPR_LARGE_PLATFORM=1,SPR_BOSS=2,SPR_BOSS_INTERMED=3,
                     SPR_BOSS_FINAL=4,SPR_LASER=5,SPR_THORN=6,SPR_GEM=7,SPR_WEAPON_DROP=8,SPR_WEAPON_DROP_RECT=9,
                     SPR_PICKUP=10,SPR_BULLET=11,SPR_ROCKET=12,SPR_MISSILE=13,SPR_MISSILE_TARGET=14,SPR_MISSILE_HALF=15,
                     SPR_BALLOON=16,SPR_BALLOON_BULLET=17,SPR_MULTI_BUBBLE=18,SPR_OLD_MAN=19,SPR_FISH=20,SPR_SPAWNER_BUBBLE=21,
                     SPR_BOMB=22,SPR_BOMB_BULLET=23,SPR_NONE=24,SPR_GHOST=25,SPR_GHOST_STAGE2=26,SPR_GHOST_RESTLESS=27,
                     SPR_GHOST_MIST=28,SPR_GHOST_FLAME=29,SPR_2=30,SPR_LASER_BULLET=31,
                     SPR_ENEMY_REVIVER=32,SPR_ENEMY_REVIVED=33,SPR_CRATE=34;

    // -----------------------------------------------------------------------
    // Static shared state
    // -----------------------------------------------------------------------
    private static af         game;
    private static d          engine;
    private static byte       initState=0;

    // -----------------------------------------------------------------------
    // Instance fields
    // -----------------------------------------------------------------------
    public  int               Code_3;          // last hit id
    public  int               Exceptions;      // last hit kind
    public  int               InnerClasses;    // sprite type
    public  int               StackMap;        // frame count / variant
    public  int               V,I,Z,B;         // hit and draw sizes
    public  String            Code_4;          // label text
    private int               colorIdx;
    public  int               C_2;             // value
    private int               cellSize;
    public  an                Code_5;          // physics body
    public  int               S,L;
    public  int               a,b_2;           // screen position
    public  int               c,d_2;           // body size
    public  int               e;               // phase
    public  int               f;               // flags
    public  m                 Code_6;          // animation
    public  byte              Code_7;          // mirrored
    public  byte              Exceptions_2;    // frame
    public  byte              InnerClasses_2;  // frame limit
    public  byte              StackMap_2;      // tick
    public  byte              V_2;             // spawn counter
    public  int               g;               // sound
    public  long              Code_8;          // start time
    private static long       lastTick=0L;
    public  int               h;               // timeout
    public  int               i;               // timer
    public  int               j;               // effect timer
    public  int               k;               // move accumulator
    private byte              dir;
    public  int               l;
    public  int               m;               // offset
    public  boolean           Code_9;          // has label
    private Image             labelImage;
    private Graphics          labelGfx;
    private Image             countImage;
    private Graphics          countGfx;
    public  int               n;               // countdown
    public  byte              I_2;
    public  byte              Z_2;
    public  byte              B_2;

    // -----------------------------------------------------------------------
    // Constructor: init and empty reset
    // -----------------------------------------------------------------------
    public av(af game,d engine) {
        if(initState<1){av.game=game;av.engine=engine;initState=1;}
        I_2=1;Z_2=1;
        Code_5=new an(game,engine,0,0,0);
        Code();
    }

    public final void Code(){
        InnerClasses=-99;StackMap=0;V=0;I=0;Z=0;B=0;
        C_2=0;cellSize=0;Code_5.Code(0,0,0);
        S=0;L=0;a=0;b_2=0;c=0;d_2=0;
        e=0;f=0;Code_7=0;Exceptions_2=0;InnerClasses_2=0;StackMap_2=0;
        V_2=-99;g=0;Code_8=0L;h=0;i=0;
        j=0;k=0;dir=0;l=0;m=0;
        Code_9=false;labelImage=null;labelGfx=null;countImage=null;countGfx=null;
        n=0;
    }

    // -----------------------------------------------------------------------
    // Constructor: labelled sprite with value box
    // -----------------------------------------------------------------------
    public av(af game,d engine,String label,int colorIdx,
                      int cx,int cy,int value,byte kind){
        if(initState<1){av.game=game;av.engine=engine;initState=1;}

        this.InnerClasses=SPR_LABEL;this.StackMap=1;
        this.V=10;this.I=24;this.Z=20;this.B=24;
        this.c=10;this.d_2=23;this.Code_6=d.B_3;

        this.f=0;this.f|=0x20;this.f|=0x4000;
        this.e=0;this.Exceptions_2=0;this.k=0;this.h=0;
        this.l=0;this.n=0;
        this.cellSize=4096;this.g=d.a_4;

        this.Code_9=true;this.Code_4=label;this.colorIdx=colorIdx;
        Code_8=System.currentTimeMillis()-d.Code_27;

        Code_5=new an(game,engine,cx<<12,cy<<12,this.cellSize);

        labelImage=Image.createImage(d.StackMap_5.Code(label)+3,13);
        labelGfx=labelImage.getGraphics();
        countImage=Image.createImage(18,11);
        countGfx=countImage.getGraphics();

        this.C_2=value;
        this.V_2=0;
        Exceptions();
    }

    // -----------------------------------------------------------------------
    // Constructor: sprite of the given type
    // -----------------------------------------------------------------------
    public av(af game,d engine,int type,int cx,int cy,
                      int value,byte counter){
        Code(game,engine,type,cx,cy,value,counter);
    }

    // -----------------------------------------------------------------------
    // main init routine
    // -----------------------------------------------------------------------
    public final void Code(af game,d engine,int type,
                               int cx,int cy,int value,byte counter){
        av.game=game;
        av.engine=engine;
        this.Code_8=System.currentTimeMillis()-d.Code_27;
        this.h=0;
        Code_3=-1;Exceptions=-1;
        this.InnerClasses=type;this.f=0;this.e=0;this.Exceptions_2=0;
        this.k=0;this.C_2=value;this.V_2=counter;
        this.j=0;this.l=0;

        switch(this.InnerClasses){
        case SPR_LARGE_PLATFORM:
            this.StackMap=2;this.V=2;this.I=2;this.Z=4;this.B=4;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;
            this.c=8;this.d_2=8;this.cellSize=4096;this.m=-25;
            break;
        case SPR_BOSS:
            this.StackMap=5;this.V=24;this.I=24;this.Z=48;this.B=48;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;
            this.c=15;this.d_2=28;this.cellSize=4096;
            spawnEffect((byte)1,cx,cy);
            b.Code_6=this;
            b.Code_7=false;
            break;
        case SPR_BOSS_INTERMED:
            this.StackMap=5;this.V=50;this.I=50;this.Z=100;this.B=100;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;
            this.c=32;this.d_2=56;this.cellSize=4096;
            spawnEffect((byte)2,cx,cy);
            b.Code_6=this;
            b.Code_7=false;
            break;
        case SPR_BOSS_FINAL:
            this.StackMap=5;this.V=60;this.I=60;this.Z=120;this.B=120;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;
            this.c=32;this.d_2=56;this.cellSize=4096;
            spawnEffect((byte)3,cx,cy);
            b.Code_6=this;
            b.Code_7=false;
            break;
        case SPR_LASER:
            this.StackMap=0;this.V=16;this.I=16;this.Z=32;this.B=32;
            this.f|=0x20;this.f|=0x40;
            this.c=16;this.d_2=16;
            this.cellSize=4096;
            if(cx%2==1)cx++;if(cy%2==1)cy++;
            break;
        case SPR_THORN:
            this.StackMap=0;this.V=9;this.I=18;this.Z=19;this.B=18;
            this.c=9;this.d_2=18;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;this.cellSize=4096;
            break;
        case SPR_GEM:
            this.StackMap=0;this.V=9;this.I=13;this.Z=19;this.B=13;
            this.c=9;this.d_2=13;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;this.cellSize=4096;
            break;
        case SPR_WEAPON_DROP:
            this.StackMap=0;this.V=8;this.I=16;this.Z=16;this.B=16;
            this.f|=0x20;this.f|=0x40;this.Code_6=null;
            this.c=8;this.d_2=16;this.cellSize=4096;
            break;
        case SPR_WEAPON_DROP_RECT:
            this.StackMap=0;this.V=15;this.I=31;this.Z=31;this.B=31;
            this.c=15;this.d_2=31;
            this.f|=0x20;this.f|=0x40;this.Code_6=d.C_2;this.cellSize=4096;
            break;
        case SPR_PICKUP:
            this.StackMap=0;this.V=14;this.I=14;this.Z=16;this.B=16;
            this.c=14;this.d_2=14;
            this.f|=0x20;this.f|=0x40;this.Code_6=d.S_2;this.cellSize=4096;
            if(cx%2==1)cx++;if(cy%2==1)cy++;
            break;
        case SPR_ROCKET:
            this.StackMap=4;this.V=13;this.I=16;this.Z=24;this.B=24;
            this.c=8;this.d_2=11;
            this.f|=0x20;this.Code_6=d.a_2;this.cellSize=4096;
            this.g=d.a_4;
            this.f|=0x20000;this.m=-35;
            break;
        case SPR_MISSILE:this.StackMap=2;this.V=8;this.I=8;this.Z=16;this.B=16;
            this.Code_6=d.Z_3;this.c=8;this.d_2=8;this.cellSize=4096;this.m=-45;break;
        case SPR_MISSILE_TARGET:this.StackMap=6;this.V=8;this.I=8;this.Z=16;this.B=16;
            this.f|=0x20;this.Code_6=d.n_2;this.c=8;this.d_2=8;this.cellSize=4096;
            this.g=d.b_5;this.h=3000;this.f|=0x20000;this.m=-45;break;
        case SPR_MISSILE_HALF:this.StackMap=6;this.V=8;this.I=8;this.Z=16;this.B=16;
            this.f|=0x20;this.Code_6=d.o;this.c=8;this.d_2=8;this.cellSize=4096;
            this.g=d.c_4;this.h=3000;this.f|=0x20000;this.m=-90;break;
        case SPR_BALLOON:this.StackMap=6;this.V=8;this.I=8;this.Z=16;this.B=16;
            this.f|=0x20;this.Code_6=d.q;this.c=8;this.d_2=8;this.cellSize=4096;
            this.g=d.a_4;this.h=3000;this.f|=0x20000;this.m=-15;break;
        case SPR_BALLOON_BULLET:this.StackMap=2;this.V=3;this.I=3;this.Z=6;this.B=6;
            this.f|=0x20;this.Code_6=d.r;this.c=3;this.d_2=3;this.cellSize=4096;this.m=-15;break;
        case SPR_MULTI_BUBBLE:this.StackMap=6;this.V=8;this.I=8;this.Z=16;this.B=16;
            this.f|=0x20;this.Code_6=d.s;this.c=8;this.d_2=8;this.cellSize=4096;
            this.g=d.d_5;this.h=5000;this.f|=0x20000;this.m=-60;break;
        case SPR_OLD_MAN:this.StackMap=4;this.V=4;this.I=4;this.Z=9;this.B=9;
            this.c=4;this.d_2=9;this.f|=0x20;this.Code_6=d.v;this.cellSize=4096;
            this.h=5000;this.f|=0x20000;this.m=-70;break;
        case SPR_FISH:this.StackMap=2;this.V=11;this.I=11;this.Z=22;this.B=22;
            this.c=11;this.d_2=11;this.f|=0x20;this.Code_6=d.w;this.cellSize=4096;this.h=500;this.m=-45;break;
        case SPR_SPAWNER_BUBBLE:this.StackMap=4;this.V=10;this.I=22;this.Z=20;this.B=23;
            this.c=10;this.d_2=22;this.f|=0x20;this.Code_6=d.y;this.cellSize=4096;this.m=-35;break;
        case SPR_BOMB:this.StackMap=0;this.V=0;this.I=20;this.Z=1;this.B=1;
            this.c=8;this.d_2=20;this.f|=0x20;this.f|=0x40;this.Code_6=d.A;break;
        case SPR_BOMB_BULLET:this.StackMap=2;this.V=6;this.I=8;this.Z=12;this.B=16;
            this.f|=0x20;this.Code_6=d.D;this.c=6;this.d_2=8;this.cellSize=4096;this.m=-40;break;
        case SPR_GHOST_MIST:this.StackMap=4;this.V=5;this.I=13;this.Z=8;this.B=14;
            this.c=4;this.d_2=12;this.f|=0x20;this.Code_6=d.U;this.cellSize=4096;this.h=5000;this.f|=0x20000;this.m=-70;break;
        case SPR_GHOST_FLAME:this.StackMap=2;this.V=4;this.I=4;this.Z=8;this.B=8;
            this.f|=0x20;this.Code_6=d.Z_3;this.c=8;this.d_2=8;this.cellSize=4096;this.m=-30;break;
        case SPR_2:this.StackMap=6;this.V=8;this.I=8;this.Z=16;this.B=16;
            this.f|=0x20;this.Code_6=d.s;this.c=8;this.d_2=8;this.cellSize=4096;
            this.g=d.d_5;this.h=5000;this.f|=0x20000;this.m=-60;break;
        case SPR_LASER_BULLET:this.StackMap=4;this.V=11;this.I=21;this.Z=22;this.B=22;
            this.c=15;this.d_2=31;
            this.f|=0x20;this.f|=0x40;this.Code_6=d.h;this.cellSize=4096;this.m=-35;break;
        case SPR_ENEMY_REVIVER:this.StackMap=0;this.V=4;this.I=4;this.Z=8;this.B=8;
            this.f|=0x20;this.f|=0x40;this.Code_6=d.i;this.h=1000;
            this.c=4;this.d_2=4;this.cellSize=4096;this.m=0;break;
        case SPR_ENEMY_REVIVED:this.StackMap=0;this.V=10;this.I=24;this.Z=20;this.B=24;
            this.c=30;this.d_2=24;
            this.f|=0x20;this.f|=0x40;this.Code_6=d.g;
            this.h=5000;this.cellSize=4096;this.m=0;break;
        }

        if(this.Code_5==null){
            this.Code_5=new an(game,engine,cx<<12,cy<<12,this.cellSize);
            return;
        }
        this.Code_5.Code(cx<<12,cy<<12,this.cellSize);
    }

    // -----------------------------------------------------------------------
    // draws the label and value images
    // -----------------------------------------------------------------------
    public final void Exceptions(){
        int labelW=d.StackMap_5.Code(Code_4)-2;
        labelGfx.setColor(0x000000);
        labelGfx.drawRect(1,1,labelW+2,10);
        // The label box is black-outlined, filled with the palette colour at colorIdx, then ringed
        // by a second outline in that same colour one pixel further out; labelImage is sized for
        // this as text width plus 3 by 13.
        labelGfx.setColor(d.InnerClasses_9[colorIdx]);
        labelGfx.fillRect(2,2,labelW+1,9);
        labelGfx.drawRect(0,0,labelW+4,12);
        d.StackMap_5.Code(
            labelGfx,Code_4,2,2);

        // The value box is redrawn from scratch each call, so after changing C_2 this method must
        // run again for the new number to show.
        int cntW=d.StackMap_5.Code(""+C_2);
        countGfx.setColor(0x000000);
        countGfx.fillRect(1,1,countImage.getWidth()-1,9);
        countGfx.setColor(d.InnerClasses_9[colorIdx]);
        // The coloured strip is centred on the 18-pixel-wide image: with text 8 wide it starts at
        // 9-4 = 5.
        countGfx.fillRect((countImage.getWidth()>>1)-(cntW>>1),2,cntW,7);
        d.StackMap_5.Code(
            countGfx,""+C_2,(countImage.getWidth()>>1)-(cntW>>1),2);
        countGfx.drawRect(0,0,countImage.getWidth()-1,10);
    }

    // -----------------------------------------------------------------------
    // paint
    // -----------------------------------------------------------------------
    final void Code(Graphics g,int clipW,int clipH){
        // Bit 0x1 of f is the mirror flag; Code_7 is recomputed from it every paint, so writes to
        // Code_7 elsewhere do not survive a frame.
        if((f&0x000001)==0x000001){Code_7=1;}else{Code_7=0;}
        // Boss: draw white circle
        if(InnerClasses==SPR_BOSS||InnerClasses==SPR_BOSS_INTERMED||InnerClasses==SPR_BOSS_FINAL){
            av spr=this;
            if(spr.Exceptions_2<3){
                switch(spr.InnerClasses){
                case SPR_BOSS:
                    g.setColor(0xffffff);
                    g.fillArc((spr.Code_5.Code_3.Code>>12)-engine.Code_14.InnerClasses()-12,(spr.Code_5.Code_3.Exceptions>>12)-engine.Code_14.StackMap()-12,24+1,24+1,0,360);
                    break;
                case SPR_BOSS_INTERMED:
                    g.setColor(0xffffff);
                    g.fillArc((spr.Code_5.Code_3.Code>>12)-engine.Code_14.InnerClasses()-25,(spr.Code_5.Code_3.Exceptions>>12)-engine.Code_14.StackMap()-25,49+1,49+1,0,360);
                    break;
                case SPR_BOSS_FINAL:
                    g.setColor(0xffffff);
                    g.fillArc((spr.Code_5.Code_3.Code>>12)-engine.Code_14.InnerClasses()-42,(spr.Code_5.Code_3.Exceptions>>12)-engine.Code_14.StackMap()-42,84+1,84+1,0,360);
                    break;
                }
            }
        }

        // Off-screen indicators
        if((f&0x000080)==0x000080){
            if(a>game.B){
                g.setColor(0xffffff);
                String t=""+((Code_5.Code_3.Code>>12)-768);
                g.drawLine(game.B-5,b_2,game.B,b_2);
                engine.Code(g,game.B-18,b_2-6,t,0xffffff,false);
            }
            if(a<0){
                g.setColor(0xffffff);
                g.drawLine(0,b_2,5,b_2);
                String t=""+-(Code_5.Code_3.Code>>12);
                engine.Code(g,5,b_2-6,t,0xffffff,false);
            }
        }

        if(Code_6!=null){
            // For an animation without its own mirrored images, mirroring is shown by shifting the
            // frame index by Code_6.Code_6, which also changes the stored frame.
            if(Code_7!=0&&Code_6.Code==null){
                Exceptions_2+=Code_6.Code_6;
            }
            if(Code_6.Code!=null)Code_6.Code(g,Exceptions_2,a,b_2,Code_7);
            else Code_6.Code(g,Exceptions_2,a,b_2);

            if(InnerClasses==SPR_LABEL){
                switch(e){
                case 0:case 11:case 12:case 13:
                    if((f&0x002000)==0x002000)break;
                    Graphics g2=g;
                    av spr=this;
                    if((f&0x004000)==0x004000){
                        m goodAnim=null;
                        spr.dir=0;
                        // The overlay is drawn only when this label's last hit kind and id match
                        // the current player entry in d.Code_13.
                        if(spr.Exceptions==b.InnerClasses&&spr.Code_3==d.Code_13[b.InnerClasses].StackMap){
                            // Later tests overwrite earlier ones, so dir ends as 0..4 by 36-degree
                            // bands of b.Exceptions: above 54 gives 0, 19..54 gives 1, -17..18
                            // gives 2, -53..-18 gives 3, -90..-54 gives 4.
                            if(b.Exceptions>=-90)spr.dir=4;
                            if(b.Exceptions>-54)spr.dir=3;
                            if(b.Exceptions>-18)spr.dir=2;
                            if(b.Exceptions>18)spr.dir=1;
                            if(b.Exceptions>54)spr.dir=0;

                            int maskX=0,maskY=0;
                            switch(d.Code_13[b.InnerClasses].Code_9){
                            case 2:spr.dir=0;goodAnim=d.f;
                                if(spr.Code_7!=0)maskX=-4;break;
                            case 4:
                                goodAnim=d.d;maskY=5;
                                if(spr.Code_7!=0)maskX=-4;break;
                            case 7:
                            case 8:
                            case 9:
                                goodAnim=d.b_3;
                                maskY=5;
                                if(spr.Code_7!=0)maskX=-4;break;
                            case 14:
                                maskY=8;
                                goodAnim=d.n_2;
                                // When mirrored, these animations count frames from the other end,
                                // so dir is reflected against the frame count Code_6.
                                if(spr.Code_7!=0){maskX=3;spr.dir=(byte)(goodAnim.Code_6-spr.dir);}break;
                            case 15:
                                maskY=8;goodAnim=d.q;
                                if(spr.Code_7!=0){maskX=3;spr.dir=(byte)(goodAnim.Code_6-spr.dir);}break;
                            case 17:
                            case 19:
                                maskY=8;goodAnim=d.s;
                                if(spr.Code_7!=0){maskX=3;spr.dir=(byte)(goodAnim.Code_6-spr.dir);}break;
                            case 18:
                                maskY=8;goodAnim=d.o;
                                if(spr.Code_7!=0){maskX=5;spr.dir=(byte)(goodAnim.Code_6-spr.dir);}break;
                            case 26:
                                goodAnim=d.c;
                                maskY=5;
                                if(spr.Code_7!=0)maskX=-4;break;
                            case 38:
                                maskY=8;maskX=4;
                                goodAnim=d.U;spr.dir=0;
                                if(spr.Code_7!=0)maskX=8;break;
                            case 39:
                                maskY=8;maskX=3;
                                goodAnim=d.v;spr.dir=0;
                                if(spr.Code_7!=0)maskX=8;break;
                            case 40:goodAnim=d.a_2;maskY=10;spr.dir=0;
                                if(spr.Code_7!=0)maskX=4;break;
                            case 44:
                                goodAnim=d.e;
                                maskY=5;
                                if(spr.Code_7!=0){maskX=-4;break;}
                                spr.dir=0;break;
                            }
                            if(goodAnim!=null){
                                if(goodAnim.Code!=null)goodAnim.Code(g2,spr.dir,spr.a+maskX,spr.b_2+maskY,spr.Code_7);
                                else goodAnim.Code(g2,spr.dir,spr.a+maskX,spr.b_2+maskY);
                            }
                        }
                    }
                    break;
                }
            }

            // The clip is reset to the full area because animation drawing may have narrowed it.
            g.setClip(0,0,clipW,clipH);

            // Line from the reviver to the player
            if(InnerClasses==SPR_ENEMY_REVIVER){
                switch(e){
                case 0:case 1:case 2:
                    g.setColor(0xb08f23);
                    g.drawLine(a+4,b_2+4,
                        d.Code_13[b.InnerClasses].Code_6.a+12,d.Code_13[b.InnerClasses].Code_6.b_2+16);
                    break;
                }
            }
        }

        if(InnerClasses==SPR_LABEL
            &&(f&0x000400)!=0x000400
            &&(f&0x000800)!=0x000800){
            Graphics g2=g;
            if((f&0x002000)!=0x002000&&Code_6!=null){
                // Bit 0x200000 switches the label from the name and value images to a plain
                // countdown number n.
                if((f&0x200000)!=0x200000){
                    if(d.S_4==0||d.S_4==2)
                        g2.drawImage(labelImage,a+10-(labelImage.getWidth()>>1),b_2-26,0);
                    if(d.S_4==0||d.S_4==1)
                        g2.drawImage(countImage,a+10-(countImage.getWidth()>>1),b_2-11,0);
                }else{
                    engine.Code(g2,a-5,b_2-13,""+n,0xffffff,false);
                }
            }
        }else{
            if(h!=0&&Code_6!=null&&(f&0x020000)==0x020000){
                // Seconds left, rounded down after adding 1 ms: with h=3000 and 1200 ms elapsed
                // this shows (3001-1200)/1000 = 1.
                String t=""+((h+1-(System.currentTimeMillis()-d.Code_27-Code_8))/1000L);
                int tW=d.StackMap_5.Code(t);
                engine.Code(g,a+(Code_6.Code()>>1)-(tW>>1)-4,b_2-13,t,0xffffff,false);
                // The same text is drawn twice at the same spot.
                engine.Code(g,a+(Code_6.Code()>>1)-(tW>>1)-4,b_2-13,t,0xffffff,false);
            }
        }
    }

    // -----------------------------------------------------------------------
    // set phase / get phase
    // -----------------------------------------------------------------------
    public final void Code(int phase){
        // Phase 99 is final and ignores all requests; bits 0x400 and 0x800 also freeze the phase.
        if(e==99)return;
        if((f&0x000400)!=0x000400&&(f&0x000800)!=0x000800){
            // The tick counter restarts only on a real change, so asking again for the current
            // phase keeps its timing.
            if(e!=phase){StackMap_2=0;e=phase;}
        }
    }
    public final int Code_2(){return e;}

    // -----------------------------------------------------------------------
    // per-sprite update tick
    // -----------------------------------------------------------------------
    public final void Code(w world){
        int ox=Code_5.Code_3.Code>>12,oy=Code_5.Code_3.Exceptions>>12;
        // Bit 0x8000 is cleared at the start of every update; each state that needs it sets it
        // again below.
        f&=0xffff7fff;

        // Sprites at or below row am.StackMap are retired here unless their type is in this
        // excluded list or bit 0x800 is set.
        if(oy>=am.StackMap
        &&InnerClasses!=SPR_BULLET
        &&(f&0x000800)!=0x000800
        &&InnerClasses!=SPR_LASER
        &&InnerClasses!=SPR_PICKUP
        &&InnerClasses!=SPR_NONE
        &&InnerClasses!=SPR_GHOST
        &&InnerClasses!=SPR_GHOST_STAGE2
        &&InnerClasses!=SPR_GHOST_RESTLESS
        &&InnerClasses!=SPR_CRATE
        &&!((InnerClasses==SPR_ENEMY_REVIVER||InnerClasses==SPR_ENEMY_REVIVED)&&e>=10)){
            if(InnerClasses!=SPR_ENEMY_REVIVER&&InnerClasses!=SPR_ENEMY_REVIVED){
                // Bits 0x8, 0x20 and 0x40 are set and 0x1000 cleared; the reviver and revived
                // types instead jump to phase 10 so their own cleanup runs.
                f|=0x000008;
                f|=0x000020;
                f|=0x000040;
                f&=0xffffefff;
            }else{
                e=10;
            }
            // A label first reports its value as negative l through game.Code_18 before it is
            // zeroed.
            if(InnerClasses==SPR_LABEL){l=-C_2;game.Code_18.Code(this,Exceptions);
            Code(5);}
            l=0;C_2=0;Code_6=null;
            if(d.Z_6)engine.Code_16.Exceptions(13);
            return;
        }

        switch(InnerClasses){
        case SPR_LABEL:world.Exceptions(this);return;
        case SPR_LARGE_PLATFORM:world.InnerClasses(this);return;
        case SPR_BOSS:case SPR_BOSS_INTERMED:case SPR_BOSS_FINAL:
            w.StackMap(this);return;
        case SPR_THORN:case SPR_GEM:case SPR_WEAPON_DROP:
            world.V(this);return;
        case SPR_WEAPON_DROP_RECT:
            switch(e){
            case 0:
                this.i+=game.InnerClasses_4;
                // With 80 ms per step, the drop goes through six frames (StackMap_2 0..5) in
                // roughly half a second before phase 1.
                if(this.i>80){this.i=0;StackMap_2++;}
                InnerClasses_2=5;
                if(StackMap_2>InnerClasses_2){Code(1);f|=0x000008;Code_6=null;}
                Exceptions_2=d.L_3[StackMap_2];
                break;
            }
            return;
        case SPR_ROCKET:
            switch(e){
            case 0:
                if(Code_5.Exceptions.Code==0){f&=0xffff7fff;}
                else{f|=0x008000;adjustFrame(0);
                    if(Exceptions_2>7)Exceptions_2=0;if(Exceptions_2<0)Exceptions_2=7;
                }
                if((f&0x000200)==0x000200){
                    f|=0x008000;this.i+=game.InnerClasses_4;
                    // Each 480 ms the frame moves between the low and high set of eight; after
                    // eight such flips the rocket enters phase 2.
                    if(this.i>480){this.i=0;if(Exceptions_2>7)Exceptions_2-=8;else Exceptions_2+=8;
                    if(++V_2==8){Code(2);break;}}
                }
                break;
            case 2:
                f|=0x008000;f|=0x000008;
                // Code(x,y,type) spawns the explosion sprite of the given type at this position
                // when the tile allows.
                Code(Code_5.Code_3.Code>>12,Code_5.Code_3.Exceptions>>12,(byte)3);
                Code(6);break;
            }
            return;
        case SPR_MISSILE:
            switch(e){
            case 0:f|=0x008000;
                if((f&0x000004)==0x000004){e=1;break;}
                // The velocity angle in degrees is turned into an octant: 184320 is 45 in 20.12
                // fixed point.
                setFacing(z.Exceptions(computeAngle()<<12,184320)>>12);
                Code((byte)1);break;
            case 1:
                f|=0x008000;f|=0x000008;Code(Code_5.Code_3.Code>>12,Code_5.Code_3.Exceptions>>12,(byte)3);
                b.Exceptions_2=true;e=2;break;
            case 2:
                f|=0x008000;if((f&0x000800)==0x000800)e=3;
                break;
            }
            return;
        case SPR_MISSILE_TARGET:
            switch(e){
            case 0:
                adjustFrame(1);
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){e=2;break;}
                break;
            case 2:
                f|=0x008000;f|=0x000008;
                Code(ox,oy,(byte)3);
                b.Exceptions_2=true;e=3;break;
            case 3:
                f|=0x008000;
                if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_MISSILE_HALF:
            switch(e){
            case 0:f|=0x008000;adjustFrame(1);Code((byte)2);
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                    e=2;engine.Code_16.Exceptions();f&=0xfffdffff;break;}
                break;
            case 2:f|=0x008000;
                adjustFrame(1);
                if(d.Z_6)engine.Code_16.Code(9);
                if(System.currentTimeMillis()-d.Code_27-Code_8>=1800+h){
                    f|=0x000008;Code(ox,oy,(byte)4);
                    b.Exceptions_2=true;e=3;break;
                }
                break;
            case 3:f|=0x008000;
                if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_BALLOON:
            switch(e){
            case 0:adjustFrame(1);
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){e=2;break;}
                break;
            case 2:f|=0x008000;f|=0x000008;
                if(ox%2==1)ox++;if(oy%2==1)oy++;
                Code(ox,oy,(byte)2);
                b.Exceptions_2=true;
                for(int idx=0;idx<3;idx++){
                    av boomA=engine.Code(game,
                        SPR_BALLOON_BULLET,ox+2,oy,1,(byte)0);
                    // nextInt() may be negative, so % can give a negative value and the bullet's
                    // sideways speed ranges over both signs either way.
                    if(engine.Code_3.nextInt()%2==0)
                        boomA.Code_5.Exceptions.Code=(engine.Code_3.nextInt()%100)<<12;
                    else boomA.Code_5.Exceptions.Code=-engine.Code_3.nextInt()%50<<12;
                    boomA.Code_5.Exceptions.Exceptions=(-100-engine.Code_3.nextInt()%100)<<12;
                    if(world!=null)world.Code(boomA);
                }
                e=3;break;
            case 3:f|=0x008000;if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_BALLOON_BULLET:
            switch(e){
            case 0:f|=0x008000;Code((byte)1);
                if((f&0x000004)==0x000004){e=2;break;}
                break;
            case 2:f|=0x008000;
                f|=0x000008;Code(ox,oy,(byte)2);
                b.Exceptions_2=true;e=3;break;
            case 3:f|=0x008000;if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_MULTI_BUBBLE:
            switch(e){
            case 0:adjustFrame(1);
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){e=2;break;}
                break;
            case 2:
                f|=0x008000;f|=0x000008;
                // Children are created with StackMap=2, so they do not split again; this limits
                // the chain to one generation.
                if(StackMap!=2){int idx=0;
                while(idx<3){
                    av boomA=engine.Code(game,
                        SPR_MULTI_BUBBLE,ox+2,oy,1,(byte)0);
                    if(engine.Code_3.nextInt()%2==0)
                        boomA.Code_5.Exceptions.Code=(engine.Code_3.nextInt()%100)<<12;
                    else boomA.Code_5.Exceptions.Code=-engine.Code_3.nextInt()%50<<12;
                    boomA.Code_5.Exceptions.Exceptions=(-200-engine.Code_3.nextInt()%200)<<12;
                    // Staggered timeouts of 3000, 3100, 3200 ms make the three children burst one
                    // after another.
                    boomA.StackMap=2;boomA.h=3000+idx*100;
                    if(world!=null)world.Code(boomA);
                    idx++;
                }}
                Code(ox,oy,(byte)3);
                b.Exceptions_2=true;e=3;break;
            case 3:f|=0x008000;if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_OLD_MAN:
            switch(e){
            case 0:f|=0x008000;
                if(StackMap!=2&&System.currentTimeMillis()-d.Code_27-Code_8>=h){e=2;}
                this.i+=game.InnerClasses_4;
                if(this.i>80){this.i=0;
                // Alternates between frames 1 and 2 every 80 ms.
                if(Exceptions_2==1){Exceptions_2=2;break;}Exceptions_2=1;}break;
            case 2:f|=0x008000;
                f|=0x000008;Code(ox,oy,(byte)3);
                b.Exceptions_2=true;e=3;break;
            case 3:f|=0x008000;
                if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_FISH:
            switch(e){
            case 0:
                f&=0xffffffbf;f|=0x008000;f&=0xfffbffff;
                if((f&0x000004)==0x000004){e=2;break;}
                Exceptions_2++;
                // Wraps the frame at the total frame count Code_6.Code_6 times Code_6.Exceptions.
                if(Exceptions_2==Code_6.Code_6*Code_6.Exceptions)Exceptions_2=0;
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                    // After the first timeout the fish chases for up to 10 s; returning to phase 0
                    // sets h very large so it does not time out again.
                    e=2;h=10000;
                    if(d.Z_6){engine.Code_16.Exceptions(0x10);break;}
                }
                break;
            case 1:f|=0x008000;
                f|=0x000008;Code(ox,oy,(byte)3);
                b.Exceptions_2=true;e=3;break;
            case 2:f|=0x008000;
                f|=0x000040;f|=0x040000;
                setFacing(z.Exceptions(computeAngle()<<12,184320)>>12);
                // The countdown bit 0x20000 is shown once the fish has been alive more than 7 s.
                if(System.currentTimeMillis()-d.Code_27-Code_8>7000L)f|=0x020000;
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                    e=0;h=1000000;f&=0xfffdffff;
                }
                Code((byte)1);
                if((f&0x000004)==0x000004){e=1;break;}
                break;
            case 3:f|=0x008000;
                // With bit 0x800 set the fish moves on to phase 4.
                if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_SPAWNER_BUBBLE:
            switch(e){
            case 0:if((f&0x000200)==0x000200){
                Code(1);break;
            }break;
            case 1:
                f|=0x000008;Code(ox,oy,(byte)4);
                Code(2);break;
            }
            return;
        case SPR_BOMB:
            switch(e){
            case 0:
                {
                f|=0x008000;
                if((f&0x000004)==0x000004)e=1;
                if(Code_5.Exceptions.Code>0){
                    Exceptions_2=0;
                    // 3964928 is 968 in 20.12 fixed point; past it while moving right the bomb is
                    // retired.
                    if(Code_5.Code_3.Code>3964928){f|=0x000008;Code(2);}
                    int speedX=409600;
                    // predicted horizontal travel before reaching the target height
                    int lead=z.Code(speedX,z.StackMap(
                    z.Exceptions(
                    z.Code(8192,(b.I_3<<12)-Code_5.Code_3.Exceptions),
                    w.Code_5.Exceptions)))>>12;
                    // The lead estimates horizontal travel during the drop from the current height
                    // to b.I_3, plus a margin of 100 pixels in the direction of motion.
                    lead+=100;
                    int dropX=b.V_3-lead;
                    this.i+=game.InnerClasses_4;
                    // At most five bullets, at least 80 ms apart, and only after the carrier
                    // passes dropX.
                    if(this.i>80&&V_2<5
                    &&Code_5.Code_3.Code>>12>dropX){
                        this.i=0;
                        av b1=engine.Code(game,
                        SPR_BOMB_BULLET,Code_5.Code_3.Code>>12,10,1,(byte)0);
                        b1.Code_5.Exceptions.Code=speedX;
                        // The third bullet dropped (V_2 was 2) is handed to b.Code_6.
                        if(V_2==2)b.Code_6=b1;
                        game.Code_18.Code_10.Code(b1);
                        V_2++;
                    }
                    break;
                }
                // Reached only when horizontal speed is zero or negative; the sprite is mirrored
                // and uses the leftward speed.
                f|=0x000001;Exceptions_2=0;
                // -819200 is -200 in 20.12 fixed point, the left exit point.
                if(Code_5.Code_3.Code<-819200){f|=0x000008;Code(2);}
                int speedX=-409600;
                int lead=z.Code(speedX,z.StackMap(
                z.Exceptions(
                z.Code(8192,(b.I_3<<12)-Code_5.Code_3.Exceptions),
                w.Code_5.Exceptions)))>>12;
                lead-=100;
                int dropX=b.V_3-lead;
                this.i+=game.InnerClasses_4;
                if(this.i>80&&V_2<5
                &&Code_5.Code_3.Code>>12<dropX){
                    this.i=0;
                    // This direction builds the bullet with new instead of through engine.Code.
                    av b1=new av(game,engine,
                    SPR_BOMB_BULLET,Code_5.Code_3.Code>>12,10,1,(byte)0);
                    b1.Code_5.Exceptions.Code=speedX;
                    if(V_2==2)b.Code_6=b1;
                    game.Code_18.Code_10.Code(b1);
                    V_2++;
                }
                break;
                }
            case 1:
                f|=0x000008;Code(ox,oy,(byte)4);
                b.Exceptions_2=true;
                Code(2);break;
            }
            return;
        case SPR_BOMB_BULLET:
            switch(e){
            case 0:
                f|=0x008000;
                if(Code_5.Exceptions.Code>0){
                    Exceptions_2=0;
                }else{
                    f|=0x000001;Exceptions_2=0;
                }
                Code((byte)1);
                if((f&0x000004)==0x000004){e=1;break;}
                break;
            case 1:
                f|=0x008000;f|=0x000008;
                if(d.Z_6&&!engine.Code_16.Code_3(2))engine.Code_16.Exceptions(2);
                Code(ox,oy,(byte)2);b.Exceptions_2=true;
                e=2;break;
            case 2:
                f|=0x008000;
                if((f&0x000800)==0x000800)e=3;
                break;
            }
            return;
        case SPR_GHOST_MIST:
            switch(e){
            case 0:f|=0x008000;
                if(StackMap!=2&&System.currentTimeMillis()-d.Code_27-Code_8>=h){e=2;break;}
                break;
            case 2:f|=0x008000;
                f|=0x000008;
                if(ox%2==1)ox++;if(oy%2==1)oy++;
                Code(ox,oy,(byte)4);
                b.Exceptions_2=true;
                for(int idx=0;idx<3;idx++){
                    av boomA=engine.Code(game,
                        SPR_BALLOON_BULLET,ox+2,oy,1,(byte)0);
                    if(engine.Code_3.nextInt()%2==0)
                        boomA.Code_5.Exceptions.Code=(engine.Code_3.nextInt()%100)<<12;
                    else boomA.Code_5.Exceptions.Code=-engine.Code_3.nextInt()%50<<12;
                    boomA.Code_5.Exceptions.Exceptions=(-100-engine.Code_3.nextInt()%100)<<12;
                    if(world!=null)world.Code(boomA);
                }
                e=3;break;
            case 3:f|=0x008000;
                if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_GHOST_FLAME:
            switch(e){
            case 0:
                f|=0x008000;
                if((f&0x000004)==0x000004){e=1;break;}
                setFacing(z.Exceptions(computeAngle()<<12,184320)>>12);
                break;
            case 1:
                f|=0x008000;
                f|=0x000008;
                Code(ox,oy,(byte)3);
                b.Exceptions_2=true;
                for(int idx=0;idx<3;idx++){
                    av boomA=engine.Code(game,
                        SPR_BALLOON_BULLET,ox+2,oy,1,(byte)0);
                    if(Code_5.Exceptions.Code>0)
                        boomA.Code_5.Exceptions.Code=(engine.Code_3.nextInt()%100)<<12;
                    else boomA.Code_5.Exceptions.Code=-engine.Code_3.nextInt()%50<<12;
                    boomA.Code_5.Exceptions.Exceptions=(-100-engine.Code_3.nextInt()%100)<<12;
                    if(world!=null)world.Code(boomA);
                }
                e=2;break;
            case 2:f|=0x008000;
                if((f&0x000800)==0x000800)e=3;
                break;
            }
            return;
        case SPR_2:
            switch(e){
            case 0:adjustFrame(1);
                if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                    e=2;b.Code_8++;break;
                }
                break;
            case 2:f|=0x008000;
                f|=0x000008;
                if(StackMap!=2){int idx=0;
                while(idx<3){
                    av boomA=engine.Code(game,
                        SPR_MULTI_BUBBLE,ox+2,oy,1,(byte)0);
                    if(engine.Code_3.nextInt()%2==0)
                        boomA.Code_5.Exceptions.Code=(engine.Code_3.nextInt()%100)<<12;
                    else boomA.Code_5.Exceptions.Code=-engine.Code_3.nextInt()%50<<12;
                    boomA.Code_5.Exceptions.Exceptions=(-200-engine.Code_3.nextInt()%200)<<12;
                    boomA.StackMap=2;boomA.h=5000+idx*100;
                    if(world!=null)world.Code(boomA);
                    idx++;
                }}
                Code(ox,oy,(byte)3);
                b.Exceptions_2=true;e=3;break;
            case 3:f|=0x008000;
                if((f&0x000800)==0x000800)e=4;
                break;
            }
            return;
        case SPR_LASER_BULLET:
            switch(e){
            case 0:
                if((f&0x000200)==0x000200){
                    Code(1);break;
                }break;
            case 1:
                // d.B counts these bursts; from the fifth on, game.Code_18 is handed text entry
                // 71.
                if(++d.B>=5)game.Code_18.Code(d.InnerClasses_7[71],(byte)3);
                f|=0x000008;
                Code(ox,oy,(byte)4);
                b.Exceptions_2=true;Code(2);break;
            }
            return;
        case SPR_ENEMY_REVIVER:
            if(e<=10){
                if(e<10){
                    // The reviver stops as soon as the player changes value, is flagged with 0x8,
                    // or the game state leaves 35.
                    if(C_2!=d.Code_13[b.InnerClasses].Code_6.C_2
                    ||(d.Code_13[b.InnerClasses].Code_6.f&0x000008)==0x000008)e=10;
                    if(game.Code_18.Exceptions_3!=35)e=10;
                }
                switch(e){
                case 0:
                    if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                        if((f&0x000004)==0x000004){
                            e=1;break;
                        }
                        e=10;break;
                    }break;
                case 1:
                    // The player takes on this sprite's velocity object itself, so both share it
                    // from here on.
                    d.Code_13[b.InnerClasses].Code_6.Code_5.Exceptions=Code_5.Exceptions;
                    b.Code_6=d.Code_13[b.InnerClasses].Code_6;
                    d.Code_13[b.InnerClasses].Code_6.Code(2);
                    Code_8=System.currentTimeMillis()-d.Code_27;
                    h=500;e=2;break;
                case 2:
                    if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                        e=10;break;
                    }break;
                case 10:
                    // Clears bit 0x1000000 of the player's flags when the revive ends.
                    d.Code_13[b.InnerClasses].Code_6.f&=0xfeffffff;
                    f|=0x000008;if(game.Code_18.Exceptions_3==35)
                    {b.Code_6=d.Code_13[b.InnerClasses].Code_6;game.Code_18.Exceptions_3=8;}
                    e=11;break;
                }
                return;
            }
            break;
        case SPR_ENEMY_REVIVED:
            if(e<=10){
                if(e<10){
                    if(C_2!=d.Code_13[b.InnerClasses].Code_6.C_2
                    ||(d.Code_13[b.InnerClasses].Code_6.f&0x000008)==0x000008)e=10;
                    if(game.Code_18.Exceptions_3!=36)e=10;
                    this.i+=game.InnerClasses_4;
                    if(this.i>80){this.i=0;StackMap_2++;}
                    InnerClasses_2=1;
                    if(StackMap_2>InnerClasses_2){StackMap_2=0;}
                    Exceptions_2=StackMap_2;
                    // follow the player, on its facing side
                    if((d.Code_13[b.InnerClasses].Code_6.f&0x000001)==0x000001){
                        // When the player is mirrored the follower sits 6 pixels left (24<<10 is
                        // 6<<12).
                        Code_5.Code_3.Code=d.Code_13[b.InnerClasses].Code_6.Code_5.Code_3.Code-(24<<10);f|=0x000001;}
                    else{Code_5.Code_3.Code=d.Code_13[b.InnerClasses].Code_6.Code_5.Code_3.Code;f&=0xfffffffe;}
                    Code_5.Code_3.Exceptions=d.Code_13[b.InnerClasses].Code_6.Code_5.Code_3.Exceptions;
                }
                switch(e){
                case 0:
                    d.Code_13[b.InnerClasses].Code_6.Code(1);
                    // lastTick is static, so all revived sprites share one 2-second particle
                    // timer.
                    e=1;lastTick=0L;
                    break;
                case 1:
                    if(System.currentTimeMillis()-d.Code_27-lastTick>=2000L){
                        lastTick=System.currentTimeMillis()-d.Code_27;
                        if(d.Code_13[b.InnerClasses].Code_6.Code_7!=0){
                            engine.Code_14.Code(
                            (short)((Code_5.Code_3.Code>>12)-8),(short)((Code_5.Code_3.Exceptions>>12)-10),(byte)1,1);}
                        else{
                            engine.Code_14.Code(
                            (short)((Code_5.Code_3.Code>>12)+8),(short)((Code_5.Code_3.Exceptions>>12)-10),(byte)1,1);}
                    }
                    if(System.currentTimeMillis()-d.Code_27-Code_8>=h){
                        d.Code_13[b.InnerClasses].Code_6.Code(0);
                        d.Code_13[b.InnerClasses].Code_6.Code_5.Exceptions.Code=0;d.Code_13[b.InnerClasses].Code_6.Code_5.Exceptions.Exceptions=0;
                        e=10;break;
                    }
                    break;
                case 10:
                    f|=0x000008;if(game.Code_18.Exceptions_3==36)
                    {b.Code_6=d.Code_13[b.InnerClasses].Code_6;game.Code_18.Exceptions_3=8;}
                    e=11;break;
                }
                return;
            }
            break;
        case SPR_CRATE:
            switch(e){
            case 0:
                // wrap around horizontally
                if(Code_5.Code_3.Code<-4358144)Code_5.Code_3.Code=7651328;
                if(Code_5.Code_3.Code>7651328)Code_5.Code_3.Code=-4358144;
                break;
            }
            break;
        }
    }

    // -----------------------------------------------------------------------
    // computeAngle: direction of the velocity in degrees
    // -----------------------------------------------------------------------
    private int computeAngle(){
        int angle=0;
        // Builds an x that is never used.
        new x();
        // The four quadrants are tested by the integer part of the velocity; for downward motion
        // the angle is measured from the negative x axis and 180 is added.
        if(Code_5.Exceptions.Code>>12>=0&&Code_5.Exceptions.Exceptions>>12<=0){
            x axis=new x(4096,0);
            angle=Code_5.Exceptions.Code_2(axis);
        }
        if(Code_5.Exceptions.Code>>12<0&&Code_5.Exceptions.Exceptions>>12<=0){
            x axis=new x(4096,0);
            angle=Code_5.Exceptions.Code_2(axis);
        }
        if(Code_5.Exceptions.Code>>12<0&&Code_5.Exceptions.Exceptions>>12>0){
            x axis=new x(-4096,0);
            angle=Code_5.Exceptions.Code_2(axis)+180;
        }
        if(Code_5.Exceptions.Code>>12>=0&&Code_5.Exceptions.Exceptions>>12>0){
            x axis=new x(-4096,0);
            angle=Code_5.Exceptions.Code_2(axis)+180;
        }
        return angle;
    }

    // -----------------------------------------------------------------------
    // set velocity from speed and angle
    // -----------------------------------------------------------------------
    final void Code(int speed,int angle){
        // angle is in fixed-point degrees, so angle/360 is the fraction of a turn.
        int rad=z.Code(angle/360<<
            1,d.i_2);
        Code_5.Exceptions.Code=z.Code(speed,z.I(rad));
        Code_5.Exceptions.Exceptions=z.Code(speed,-z.V(rad));
    }

    // -----------------------------------------------------------------------
    // spawnEffect: particles for boss appearance
    // -----------------------------------------------------------------------
    private void spawnEffect(byte kind,int cx,int cy){
        int idx;
        switch(kind){
        case 1:
            for(idx=0;idx<10;idx++){
                engine.Code_15.Code(
                    (byte)0,cx+d.a_5[idx],cy+d.b_6[idx],
                    0,-1,2000);
            }
            return;
        case 2:
            for(idx=0;idx<10;idx++){
                // Draws and discards one random number per loop, which advances the shared
                // generator.
                engine.Code_3.nextInt();
                engine.Code_15.Code(
                    (byte)0,cx+d.a_5[idx],cy+d.b_6[idx],
                    0,-1,-2000);
            }
            for(idx=0;idx<4;idx++){
                // With nextInt() possibly negative, dx spans -5..5 and dy spans 1..9 before their
                // signs are flipped.
                int dx=engine.Code_3.nextInt()%6;
                int dy=5+engine.Code_3.nextInt()%5;
                dx=-dx;
                engine.Code_15.Code(
                    (byte)1,cx+d.a_5[idx],cy+d.b_6[idx],
                    dx,-dy,0);
            }
            return;
        case 3:
            for(idx=0;idx<10;idx++){
                int s=engine.Code_3.nextInt()%2;
                engine.Code_15.Code(
                    (byte)0,cx+d.a_5[idx],cy+d.b_6[idx],
                    0,-s-1,-5000);
            }
            for(idx=0;idx<8;idx++){
                int dx=engine.Code_3.nextInt()%6;
                int dy=5+engine.Code_3.nextInt()%5;
                dx=-dx;
                engine.Code_15.Code(
                    (byte)1,cx+d.a_5[idx],cy+d.b_6[idx],
                    dx,-dy,0);
            }
            break;
        }
    }

    // -----------------------------------------------------------------------
    // tickEffect: periodic trail particles
    // -----------------------------------------------------------------------
    public final void Code(byte kind){
        j+=game.InnerClasses_4;
        // Trail particles appear at most once every 100 ms of accumulated frame time.
        if(j>100){
            j=0;
            // Particles are placed at the body centre minus half the animation's size.
            int bx=(Code_5.Code_3.Code>>12)-(Code_6.Code()>>1);
            int by=(Code_5.Code_3.Exceptions>>12)-(Code_6.Exceptions()>>1);
            switch(kind){
            case 1:
                engine.Code_15.Code(
                    (byte)2,bx,by,0,0,0);
                return;
            case 2:
                engine.Code_15.Code(
                    (byte)4,bx,by,0,0,0);
                break;
            }
        }
    }

    // -----------------------------------------------------------------------
    // adjustFrame: advance animation frame by horizontal speed
    // -----------------------------------------------------------------------
    private void adjustFrame(int mode){
        f|=0x008000;
        int speed=z.Exceptions(
            z.InnerClasses(Code_5.Exceptions.Code),819200);
        // Frame advance grows with horizontal speed, capped at 200 pixels per unit (819200 in
        // 20.12).
        k+=z.Code(game.Code_18.StackMap_3<<12,speed)>>12;
        if(k>80){
            if(Code_5.Exceptions.Code<0)Exceptions_2--;
            else Exceptions_2++;
            k=0;
        }
        if(mode==1){
            // Mode 1 wraps the frame within the animation's frame count; mode 0 leaves the caller
            // to bound it.
            if(Exceptions_2>=Code_6.Code_6*Code_6.Exceptions)Exceptions_2=0;
            if(Exceptions_2<0)Exceptions_2=(byte)(Code_6.Code_6*Code_6.Exceptions-1);
        }
    }

    // -----------------------------------------------------------------------
    // spawnAt: explode at a cell position if the tile allows it
    // -----------------------------------------------------------------------
    public final void Code(int x,int y,byte type){
        // Odd coordinates are rounded up to even, so row and column are computed from halved
        // values: x=65 becomes 66, giving column 1, offset 1.
        if(x%2==1)x++;if(y%2==1)y++;
        int row=y>>1;
        int col=(x>>1)/32;
        boolean ok;
        // Nothing is spawned when am.Code rejects the tile at that column, row and offset.
        if(ok=am.Code(col,row,(x>>1)-(col<<5))){
            engine.Code_14.Code(
                (short)x,(short)y,(byte)(type-1),1);
            av spr2=engine.Code(
                game,type,x+2,y,1,(byte)0);
            // The new sprite inherits this sprite's offset m.
            spr2.m=m;
            if(game.Code_18.Code_10!=null)
                game.Code_18.Code_10.Code(spr2);
            if(d.Z_6&&!engine.Code_16.Code_3(2))
                engine.Code_16.Exceptions(2);
            game.Code_18.Exceptions(200);
        }
    }

    // -----------------------------------------------------------------------
    // setFacing: frame and mirroring for one of eight directions
    // -----------------------------------------------------------------------
    private void setFacing(int octant){
        av spr=this;
        // Clears the mirror bit first; octants 3, 4 and 5 set it again and reuse frames 1, 0 and
        // 3.
        spr.f&=0xfffffffe;
        switch(octant){
        case 0:spr.Exceptions_2=0;return;
        case 1:spr.Exceptions_2=1;return;
        case 2:spr.Exceptions_2=2;return;
        case 3:spr.Exceptions_2=1;spr.f|=0x000001;return;
        case 4:spr.Exceptions_2=0;spr.f|=0x000001;return;
        case 5:spr.Exceptions_2=3;spr.f|=0x000001;return;
        case 6:spr.Exceptions_2=4;return;
        case 7:spr.Exceptions_2=3;break;
        }
    }
}
