/*
 * Acts as the MIDlet entry point. The constructor builds the intro, options and menu screens,
 * parses all five level files and creates the shared GameCanvas. startApp then shows the intro or
 * the menu according to ScreenNo. Each loadLevelN method sets GameCanvas.currentLevel, clears the
 * canvas, reparses the level files and hands the canvas a freshly built level before making it
 * current.
 */
package MelnoVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BinaryReader;
import unnamed.GameCanvas;
import unnamed.GameLayer;
import unnamed.GameLevelTwo;
import unnamed.GameScreen;
import unnamed.GameLevelFive;
import unnamed.GameLevelFour;
import unnamed.GameLevelThree;

public class ApplicationMidlet extends MIDlet  {

    private Display display;
    private BounceScreen introScreen;
    private ImageScaler optionsScreen;
    private MainCanvas startMenuScreen;
    public GameCanvas simulationCanvas;
    private GameScreen level1;
    /// scene 2, on level3.phy
    private GameLevelTwo levelTwoCanvas;
    /// scene 3, on level4.phy
    private GameLevelThree  levelThreeCanvas;
    /// scene 4, on level5.phy
    private GameLevelFour  levelFourCanvas;
     /// scene 5, on level6.phy
   private GameLevelFive  levelFiveCanvas;

    /**
     * Filled from the App-ID and App-Store attributes; getAppProperty returns null when an
     * attribute is absent.
     */
    static String appId="";
    static String appStore = "";

    /**
     * Stays 0 until showStartMenu sets it to 1, so a later startApp returns to the menu instead of
     * replaying the intro; startApp ignores other values.
     */
    public static int ScreenNo;

    /**
     * Replaces every level field with a freshly loaded screen.
     */
    final void loadLevels() {
         // Each file is parsed by GameLayer.load into a GameScreen and wrapped in its level class;
         // level one is wrapped in a second GameScreen instead.
         BinaryReader   reader = new BinaryReader("/demoemini/123.phy");
         level1 = new GameScreen( new GameScreen(GameLayer.load(reader)));

         reader = new BinaryReader("/demoemini/level3.phy");
         levelTwoCanvas = new GameLevelTwo(new GameScreen(GameLayer.load(reader)));

         reader = new BinaryReader("/demoemini/level4.phy");
         levelThreeCanvas = new GameLevelThree(new GameScreen(GameLayer.load(reader)));

        reader = new BinaryReader("/demoemini/level5.phy");
        levelFourCanvas = new GameLevelFour(new GameScreen(GameLayer.load(reader)));


		 reader = new BinaryReader("/demoemini/level6.phy");
        levelFiveCanvas = new GameLevelFive(new GameScreen(GameLayer.load(reader)));

	}


    public ApplicationMidlet() {
        appId=getAppProperty("App-ID");
        appStore=getAppProperty("App-Store");
        ScreenNo=0;
        // Set before any screen is built, so the static reference already exists while their
        // constructors run.
        ApplicationMidlet.instance = this;
        introScreen = new BounceScreen(this);

        optionsScreen = new ImageScaler(this);
        startMenuScreen = new MainCanvas(this);
// here we shall load all the levels
        loadLevels();
         simulationCanvas = new GameCanvas(this);
        display = Display.getDisplay(this);
    }
public static  ApplicationMidlet instance;
     protected void destroyApp(boolean unconditional) {
      }
      /**
       * Any exception from platformRequest is ignored after the URL is logged.
       */
      public void iOpenUrl(String url) {
        System.out.println("open URL "+url);
        try {
        	platformRequest(url);

        } catch(Exception e) {}
    }
   final void quit() {
       // Called explicitly because notifyDestroyed does not invoke destroyApp.
       destroyApp(false);
       notifyDestroyed();
   }

    protected void pauseApp() {
    }

    public   void showStartMenu(){
ScreenNo=1;
    	   Display.getDisplay(this).setCurrent(startMenuScreen);
    }

    protected final void showOptions() {
        Display.getDisplay(this).setCurrent(optionsScreen);
    }

    public void constructorMainApp() {
    }

    public void startApp() {
    	if(ScreenNo==0){
    	introScreen.setRunning(true);
    Display.getDisplay(this).setCurrent(introScreen);
    	}
    	else if(ScreenNo==1){
    		  showStartMenu();
    	}
    }
  public void loadLevel1()
    {
	   GameCanvas.currentLevel = 1;
	  level1.reset();
        // Because loadLevels runs after clearLevels, the object passed on below is the newly
        // parsed one, and every level file is reread, not only this level's.
        simulationCanvas.clearLevels();
	   loadLevels();
       simulationCanvas.setLevelOne(level1);
       display.setCurrent(simulationCanvas);
    }

  public void loadLevel2(){
	  GameCanvas.currentLevel = 2;
	  levelTwoCanvas.reset();
      simulationCanvas.clearLevels();
	  loadLevels();
     simulationCanvas.setLevelTwo(levelTwoCanvas);
     display.setCurrent(simulationCanvas);
  }

  public void loadLevel3(){
	  GameCanvas.currentLevel = 3;
	  levelThreeCanvas.resetState();
      simulationCanvas.clearLevels();
	  loadLevels();
     simulationCanvas.setLevelThree(levelThreeCanvas);
     display.setCurrent(simulationCanvas);
  }

  public void loadLevel4(){
	  GameCanvas.currentLevel = 4;
	  levelFourCanvas.resetState();
	  simulationCanvas.clearLevels();
	  loadLevels();
     simulationCanvas.setLevelFour(levelFourCanvas);
     display.setCurrent(simulationCanvas);
  }

  public void loadLevel5(){
	  GameCanvas.currentLevel = 5;
	  levelFiveCanvas.resetState();
	  simulationCanvas.clearLevels();
	  loadLevels();
     simulationCanvas.setLevelFive(levelFiveCanvas);
     display.setCurrent(simulationCanvas);
  }
}
