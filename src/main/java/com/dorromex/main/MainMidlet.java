/*
 * Runs a server-driven MIDlet whose pages are fetched over HTTP and shown as screens on one
 * full-screen canvas. startApp reads the descriptor properties, loads the template schemas and
 * layouts, sets the request headers and opens the home URL with a new-session flag. openUrl either
 * handles a "client:" action locally or builds the request URL, pushes a history entry and calls
 * startLoading. startLoading shows the splash and runs the shared ServerRequestTask on a new
 * thread. navigate(0) turns the task's result into a screen, and handleEvent dispatches user
 * actions. The fields navType, navData, currentUrl and screenArgs are shared by these methods, and
 * the back history lives in the static ScreenStack.stack.
 */
package com.dorromex.main;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutScreen;
import unnamed.ChoiceScreen;
import unnamed.DataRecord;
import unnamed.DetailScreen;
import unnamed.ElementDef;
import unnamed.FeaturedScreen;
import unnamed.FontCache;
import unnamed.Group;
import unnamed.HistoryEntry;
import unnamed.LayoutLoader;
import unnamed.MainCanvas;
import unnamed.MediaScreen;
import unnamed.MenuScreen;
import unnamed.ObjectReader;
import unnamed.Panel;
import unnamed.PurchaseDialog;
import unnamed.RecordCache;
import unnamed.RingtonePreviewScreen;
import unnamed.ScreenBase;
import unnamed.ScreenStack;
import unnamed.ServerRequestTask;
import unnamed.SplashScreen;
import unnamed.StringUtils;
import unnamed.TemplateConfig;
import unnamed.Widget;
import unnamed.CheckBox;
import unnamed.Preferences;

public class MainMidlet extends MIDlet
{
    public Hashtable cache = new Hashtable(68);

    private SplashScreen loadingScreen;
    private Display     display;
    public  MainCanvas  canvas;
    
    /**
     * Created in startApp; the back history that goBack and pushState use is kept in
     * ScreenStack.stack, not here.
     */
    private static ScreenStack history;
    
    public String appVersion;
    public String phone;
    public String userAgent;
    public String subscriberId;
    private String serverBaseUrl;
    private String serverHome;

    public FontCache resourceStore;
    public LayoutLoader layouts;
            
    private ServerRequestTask httpRequest;   //  Task for server requests
    private String  currentUrl;
    /**
     * Set only by goBack from a history entry and cleared by openUrl, goHome and confirmExit;
     * showScreen applies it to the next non-modal screen.
     */
    private Vector  screenArgs;         //  Screen navigation arguments
    /**
     * Holds the focus path detached from the background page while the modal menu is open (event
     * param 3), and is put back by event param 4.
     */
    private Vector  screenState;        //  Screen focus configuration
    /**
     * Code of the last request started; 9 marks a POST, which pushState records with requestMode 1
     * and the body so that going back replays it.
     */
    private int     navType;            //  Request code 
    private String  navData;            //  Request body (for POST)
    
    //  Flag used to prevent endless loops when connection fails
    private boolean recovering;

    /*
     *  Lifecycle methods
     */
    
    public MainMidlet()
    {
        display = Display.getDisplay(this);
        
        //  Open the HTTP cache and clear it
        RecordCache.open("HTTPCache", 256000).clear();
    }

    public void startApp()
    {        
        // startApp also runs when the app resumes from pause, so the setup below runs only on the
        // first call; later calls only repaint.
        if (canvas == null)
        {
            //  Create the root application canvas
            canvas = new MainCanvas(display);
            canvas.setFullScreenMode(true);
            canvas.backgroundColor = -1;

            display.setCurrent(canvas);
            history = new ScreenStack();

            httpRequest = new ServerRequestTask();
            httpRequest.midlet = this;
            
            try 
            {
                //  Read application properties
                getAppProperty("MIDlet-Name");
                appVersion   = getAppProperty("MIDlet-Version");
                phone        = getAppProperty("Phone");    
                userAgent    = getAppProperty("UserAgent");
                serverBaseUrl= getAppProperty("ServerBaseURL");
                serverHome   = getAppProperty("ServerHome");

                //  Load and initialize resource caches and reader/writers
                resourceStore = FontCache.getInstance();
                // Shared statically, so it must be set before any widget is built from a server
                // page.
                Widget.styleParser           = resourceStore;
                Preferences.load();
                
                //  Load template schemas: per template id, the element
                //  types and the element names
                TemplateConfig schemas = new TemplateConfig();
                // The resource is read as an int count followed, for each template, by a byte id,
                // an int size and size pairs of (byte type, UTF name).
                DataInputStream stream = new DataInputStream(schemas.getClass().getResourceAsStream(schemas.resourcePath));
                int count = stream.readInt();
                
                // Capacity keeps the table below Hashtable's default 0.75 load factor: for count
                // 8, 8*5/4+1 = 11 slots, and 8/11 is about 0.73.
                schemas.elementTypes = new Hashtable(count * 5 / 4 + 1);
                schemas.elementNames = new Hashtable(count * 5 / 4 + 1);
                
                for (int i = 0; i < count; i++)
                {
                    byte templateId = stream.readByte();
                    int size = stream.readInt();
                    // types and names are parallel vectors: index j of one matches index j of the
                    // other for the same element.
                    Vector types = new Vector(size);
                    Vector names = new Vector(size);
                    
                    for (int j = 0; j < size; j++)
                    {
                        types.addElement(new Byte(stream.readByte()));
                        names.addElement(stream.readUTF());
                    }
                    
                    // A template id that repeats in the resource replaces the vectors stored for
                    // it earlier.
                    schemas.elementTypes.put(new Byte(templateId), types);
                    schemas.elementNames.put(new Byte(templateId), names);
                }
                stream.close();
                
                // Stored statically before the first request starts, so that response records can
                // be parsed against it.
                ObjectReader.schemas = schemas;
                
                //  Load the page layouts
                LayoutLoader loader = new LayoutLoader();
                loader.load();
                layouts = loader;
                                
                //  Setup main menu
                loadingScreen = new SplashScreen(this);
                
                //  Initialize HTTP request headers
                Hashtable hdr = new Hashtable(4);
                hdr.put("user-agent", userAgent);
                // The subscriber id is resolved once by getSubscriberId and then cached for later
                // headers.
                hdr.put("x-nm-subno", getSubscriberId());
                hdr.put("x-nm-version", appVersion);

                httpRequest.headers = hdr;

                //  Start a new session with the home page
                String sessionArg;
                
                // Picks the separator from whether the home URL already has a query: "home?x=1"
                // becomes "home?x=1&newsession=true", and "home" becomes "home?newsession=true".
                if (serverHome.indexOf('?') != -1) 
                {
                    sessionArg = "&newsession=true";
                }
                else 
                {
                    sessionArg = "?newsession=true";
                }
                
                // Type 1 is a plain GET; currentUrl is still null here, so the home request pushes
                // no history entry.
                openUrl(1, serverHome + sessionArg, null);
            }
            catch (Throwable e) 
            {
                // Any failure above, such as a missing schema resource or an unset ServerHome
                // property, ends here with an error screen instead of a running session.
                showError("Whoops!  Startup error.");
            }
        }
        else
        {
            canvas.repaint();
        }
    }
    
    /**
     * Sources are tried in order: the cached value, the stored "x-nm-subno" preference, then the
     * "CarrierDeviceId" property. A null or blank result becomes "0". An empty stored preference
     * is not null, so the property is skipped and the result is "0".
     */
    public final String getSubscriberId() 
    {
        if (subscriberId == null)
        {
            subscriberId = Preferences.get("x-nm-subno");
        }
        
        if (subscriberId == null)
        {
            subscriberId = getAppProperty("CarrierDeviceId");
        }
        
        if (subscriberId == null || subscriberId.trim().equals("")) 
        {  
            subscriberId = "0";
        }
        
        return subscriberId;
    }

    public void pauseApp()
    {
    }
    
    /**
     * Called directly by the exit paths (actions 8, 99, a second exit request) as well as by the
     * platform.
     */
    public void destroyApp(boolean unconditional)
    {
        display.setCurrent(null);
        display = null;
        
        notifyDestroyed();
    }
    
    /*
     *  HTTP request processing
     */
    
    private void showLoadingScreen()
    {
        // The current page gets onLeave before the splash replaces it, as a non-modal switch in
        // showScreen does.
        Panel p;
        
        if ((p = canvas.currentScreen) instanceof ScreenBase)
        {
            ((ScreenBase)p).onLeave();
        }
        
        canvas.needsRedraw = true;
        canvas.showScreen(loadingScreen, false);
        loadingScreen.onShown();
    }
    
    /**
     * Callers run newScreen.show() first; a plain DetailScreen then has releaseData called, while
     * a MediaScreen keeps its data.
     */
    private void showScreen(ScreenBase newScreen, boolean isModal)
    {
        if (newScreen == null) 
            return;
        
        if (newScreen instanceof DetailScreen
         && !(newScreen instanceof MediaScreen))
        {
            ((DetailScreen)newScreen).releaseData();
        }
        
        // Drops the reference to the response once a screen has been built from it.
        httpRequest.result = null;

        Panel p;
        
        // A modal screen is drawn over the current page, so that page is not left and gets no
        // onLeave.
        if ((p = canvas.currentScreen) instanceof ScreenBase
         && !isModal)
        {
            ((ScreenBase)p).onLeave();
        }

        // screenArgs is only set after goBack; a MediaScreen is populated from it, and any other
        // screen has its saved focus path restored.
        if (screenArgs != null
         && !isModal)
        {
            if (newScreen instanceof MediaScreen)
            {
                ((MediaScreen)newScreen).populate(screenArgs);
            }
            else
            {
                newScreen.restoreFocusPath(screenArgs);
            }
        }

        canvas.showScreen(newScreen, isModal);
        newScreen.onShown();
    }
    
    /**
     * Shows the splash, then polls every 100 ms until canvas.paintError is true; if that flag
     * never becomes true, this call does not return.
     */
    private void startLoading(int navType, String navData)
    {
        showLoadingScreen();

        //  wait for the canvas to be ready, then launch the next task
        try
        {
            while (!canvas.paintError)
            {
                Thread.sleep(100);
            }
        }
        catch (InterruptedException ex) {}

        // navType and navData are assigned before the request thread starts, so its answer finds
        // them.
        this.navType = navType;
        this.navData = navData;

        // The one ServerRequestTask object is reused, and each load runs it on a fresh thread with
        // the url and requestMode already set on it.
        new Thread(httpRequest).start();
    }
    
    /**
     * Code 0 builds a screen from httpRequest.result; codes -1 and 2 do nothing; any other code
     * throws into the catch. There, code 1 shows the error screen at once, and other failures
     * retry the last request once before giving up.
     */
    public final void navigate(int navCode)
    {
        try 
        {
            DetailScreen nextScreen;
            ElementDef thirdCollection;
            
            switch (navCode)
            {
                case -1:
                    return;

                case 0:

                    DataRecord result;
                    
                    // After a redirect, currentUrl takes the final URL, so the next history entry
                    // records that address. A POST is turned into a GET so that replaying the
                    // entry does not resend the body.
                    if (httpRequest.redirectUrl != null)
                    {
                        currentUrl = httpRequest.redirectUrl;

                        //  Switch to a normal GET request
                        if (navType == 9)
                        {
                            navType = 1;
                        }
                    }

                    //  use retrieved record
                    result = httpRequest.result;

                    //  Determine which screen implementation to use 
                    switch (result.type)
                    {
                        case 35:
                            nextScreen = new RingtonePreviewScreen(this, result);                            
                            nextScreen.show();
                            break;
                            
                        case 36:
                            nextScreen = new FeaturedScreen(this, result);
                            nextScreen.show();
                            break;

                        case 11:
                            // For this type, the purchase menu is built from the "thirdCollection"
                            // element. The resulting page becomes PurchaseDialog.homeScreen, which
                            // goHome returns to and which makes the exit and error screens offer
                            // "return home".
                            thirdCollection = 
                                (ElementDef)result.get("thirdCollection");
                            
                            //  Load appropriate purchase dialog
                            PurchaseDialog.createMenu(this, thirdCollection);
                            
                            nextScreen = new DetailScreen(this, result);
                            nextScreen.show();
                            PurchaseDialog.homeScreen = nextScreen;
                            PurchaseDialog.homeShown = true;

                            break;
                            
                        default:    
                            nextScreen = new DetailScreen(this, result);
                            nextScreen.show();
                            break;
                    }
                    
                    showScreen(nextScreen, false);
                    return;

                case 1:
                case 3:
                    // Codes 1 and 3 throw on purpose to reach the catch: code 1 shows the error
                    // screen, and code 3 goes through the retry path.
                    throw new Exception("NPE");

                case 2:
                    return;

                default:
                    throw new Exception("Undefined navigation code: " + navCode);
            }
        }
        catch (Throwable e)
        {   
            try
            {
                if (navCode == 1)
                {
                    showError(null);
                }
                else if (!recovering) 
                {
                    //  First exception was thrown - try to reset and
                    //  retry the last request
                    ScreenStack.collectGarbage();
                    recovering = true;
                    httpRequest.result = null;

                    try 
                    {
                        Thread.sleep(2500);
                    }
                    catch (InterruptedException ex) {}

                    // Code 29 replays whatever url, requestMode and body are still set on
                    // httpRequest from the failed request.
                    startLoading(29, null);
                }
                else 
                {
                    //  Consider app to be dead
                    showError(null);
                }
            }
            catch (Throwable th)
            {
                showError(null);
            }
        }
    }
    
    /**
     * A null or empty message is replaced by the default text.
     */
    private void showError(String error)
    {
        try 
        {
            MenuScreen errorScreen;
            String message = error;

            errorScreen = new MenuScreen(this, (byte)103);
            errorScreen.title = "error";

            if (message == null 
             || message.length() == 0)
            {
                message = "The VIP Access server is currently unavailable. Please try again later.";
            }

            //  Give details in the menu
            errorScreen.subtitle = message;

            // Once a home page exists, the error screen offers actions 0 and 29, which handleEvent
            // treats as go home and retry; before that it offers only 8, which leads to exit.
            if (PurchaseDialog.homeScreen != null)
            {
                errorScreen.primaryLabel = "return home";
                errorScreen.primaryAction = 0;
                errorScreen.secondaryLabel = "try again";
                errorScreen.secondaryAction = 29;
            }
            else
            {
                errorScreen.primaryLabel = "exit";
                errorScreen.primaryAction = 8;
            }

            errorScreen.show();
            showScreen(errorScreen, false);
        }
        catch (Exception ex)
        {
            // If building the menu screen fails, a plain alert shown for 60 seconds is used
            // instead.
            Alert alert = new Alert(
                "Error", error, null, AlertType.ERROR);
            alert.setTimeout(60000);
            display.setCurrent(alert);
        }
    }
    
    /**
     * Asks before exiting only once the home page has been shown. If the exit screen (id 105) is
     * already current, or no home was ever shown, it exits at once.
     */
    private void confirmExit()
    {
        //  Confirm exit with dialog
        MenuScreen confirmScreen;
        
        if (canvas.currentScreen instanceof ScreenBase
            && ((ScreenBase)canvas.currentScreen).getScreenId() == 105)
        {
            destroyApp(true);
            return;
        }

        if (!PurchaseDialog.homeShown)
        {
            destroyApp(true);
        }
        else
        {
            // Cleared so that showScreen does not apply focus from an earlier back step to the
            // confirm screen.
            screenArgs = null;

            // The current page is pushed so that "go back" (action 2, goBack(1)) returns to it.
            if (!ScreenStack.isEmpty())
                pushState();

            confirmScreen = new MenuScreen(this, (byte)105);
            confirmScreen.title = "exit confirm";
            confirmScreen.subtitle = "Are you sure you want to exit the application?";
            confirmScreen.primaryLabel = "go back";
            confirmScreen.primaryAction = 2;
            confirmScreen.secondaryLabel = "exit";
            confirmScreen.secondaryAction = 8;
            confirmScreen.show();

            showScreen(confirmScreen, false);            
        }
    }
    
    /**
     * An empty stack leads to goHome. levels must be positive, since with nothing popped he stays
     * null.
     */
    private void goBack(int levels)
    {
        if (ScreenStack.isEmpty())
        {
            goHome();
            return;
        }
        
        HistoryEntry he = null;

        // This pops up to levels entries, keeping the last one popped. If the stack runs out
        // first, the deepest entry popped is used.
        while (!ScreenStack.stack.empty() 
                && levels-- > 0)
        {
            he = (HistoryEntry)ScreenStack.stack.pop();
        }

        currentUrl = he.url;
        screenArgs = he.screenArgs;
        // The popped entry is written straight into the request task instead of going through
        // openUrl, so going back pushes no new history entry.
        httpRequest.requestMode = he.requestMode;
        httpRequest.url = he.url;
        
        //  Repeat the POST if necessary
        if (he.requestMode == 1)
        {
            // A POST entry gets its saved body again before the replay, so the server sees the
            // same form data.
            httpRequest.setPostBody(he.navData);
            startLoading(he.navType, he.navData);
            return;
        }

        startLoading(he.navType, null);
    }
    
    /**
     * When a home page exists, the history is dropped and the cached home screen is shown again
     * without a request. Otherwise confirmExit runs, and because homeShown is false it exits.
     */
    private void goHome()
    {
        System.out.println("****GO HOME!");
        if (PurchaseDialog.homeShown)
        {
            ScreenStack.stack = null;
            ScreenStack.stack = new Stack();

            // The home list is the current page again, so the next page's back entry leads home.
            currentUrl = serverHome;
            screenArgs = null;

            showLoadingScreen();

            ScreenBase home = PurchaseDialog.homeScreen;
            // The cached home screen is marked with forceBackground before showScreen redisplays
            // it.
            home.forceBackground = true;
            showScreen(home, false);
        }
        else
        {
            confirmExit();
        }
    }
    
    /*
     *  HTTP request processing events
     */
    
    public final void handleEvent(int type, int param, Object data, String action)
    {
        // Each user event resets recovering, so a later failure in navigate gets one retry again.
        recovering = false;
        
        try 
        {
            switch (type)
            {
                case 1:
                    // Playback errors reach the catch below and show the generic error screen.
                    throw new Exception("Playback error: " + data);
                    
                case 2:
                    // Only type 2 is handled beyond playback errors; other event types are
                    // ignored.
                    switch (param)
                    {
                        case 0:
                            goHome();
                            break;

                        case 1:
                            // A new page discards any focus path still waiting to be restored from
                            // the modal menu.
                            screenState = null;
                            openUrl(param, (String)data, action);
                            break;                            

                        case 2:
                            goBack(1);
                            break;

                        case 3:
                            // Param 3 detaches the focus path from the current page, then shows
                            // the purchase menu as a modal overlay, building it first with no
                            // collection if needed.
                            Panel current = canvas.currentScreen;

                            if (current instanceof ScreenBase)
                            {
                                screenState = current.detachFocusPath();
                            }
                            
                            if (PurchaseDialog.menuScreen == null)
                            {
                                PurchaseDialog.createMenu(this, null);
                            }
                            
                            showScreen(PurchaseDialog.menuScreen, true);
                            break;

                        case 4:
                            Panel background = canvas.currentScreen;
                                
                            // The saved path is put back onto whatever screen is current when
                            // param 4 arrives, and then dropped.
                            if (screenState != null
                                && background instanceof ScreenBase)
                            {
                                background.restoreFocusPath(screenState);
                                screenState = null;
                            }

                            break;

                        case 8:
                            confirmExit();
                            break;

                        case 9:
                            //  Submit the form unless the action is missing
                            //  or it is a confirmation step
                            if (action != null && action.length() != 0
                             && action.indexOf("stateIndex=1&") <= 0)
                            {
                                screenState = null;
                                openUrl(param, (String)data, action);
                            }
                            else
                            {
                                // Pushed so that the "back" action (2, goBack(1)) returns to the
                                // form.
                                pushState();

                                MenuScreen errorScreen;
                                
                                errorScreen = new MenuScreen(this, (byte)103);
                                errorScreen.title = "error";
                                errorScreen.subtitle = "One of the required fields is missing information. Please fill in all fields and try again.";
                                errorScreen.primaryLabel = "back";
                                errorScreen.primaryAction = 2;
                            
                                errorScreen.show();
                                showScreen(errorScreen, false);
                            }
                        
                            break;
                            
                        case 10:
                            // The choice screen is shown as a modal overlay, so the page beneath
                            // it keeps its state.
                            showScreen(new ChoiceScreen(this, data), true);
                            break;
                            
                        //  Retry last action
                        case 29:
                            // Replays the last request as it is still configured on httpRequest,
                            // as the retry in navigate does.
                            startLoading(29, null);
                            break;
                        
                        case 99:
                            //  Launch a web browser and leave the application
                            String desturl = (String)data;
                                
                            // A null or blank URL is ignored. If platformRequest throws, the
                            // exception is swallowed and the app stays open.
                            if (desturl != null && !"".equals(desturl.trim()))
                            {
                                try
                                {
                                    platformRequest(desturl);                                        
                                    this.destroyApp(true);
                                }
                                catch (Exception e) {}
                            }
                            break;
                    }
                    
                    //  done with system requests
                    break;
            }
        }
        catch (Throwable e)
        {
            // Any failure, including a bad cast of data, ends on the generic error screen.
            showError("Whoops!  An unexpected error has occurred. ");
        }
    }

    /**
     * Records the page being left, using the navType, navData and currentUrl of the request that
     * produced it.
     */
    private void pushState()
    {
        //  Don't do anything if the current screen is special
        if (currentUrl != null 
         && currentUrl.startsWith("client:"))
        {
            return;
        }
        
        HistoryEntry he = new HistoryEntry();

        if (navType == 9)
        {
            he.requestMode = 1;                
            he.navData = navData;
        } else
        {
            he.requestMode = 0;
        }
        he.url = currentUrl;
        he.navType = navType;

        Panel current = canvas.currentScreen;

        // The focus path is saved only when the current screen is not modal.
        if (current instanceof ScreenBase
         && !current.modal)
        {
            he.screenArgs = current.saveFocusPath();
        }

        // goBack pops these entries in reverse order of pushing.
        ScreenStack.stack.push(he);
    }
    
    /**
     * screenArgs is cleared before anything else, even when the url is an empty action and nothing
     * follows.
     */
    private void openUrl(int type, String url, String data)
    {
        Panel currentScreen = canvas.currentScreen;
        
        screenArgs = null;

        if (StringUtils.isEmptyAction(url))
            return;
        
        //  Client-side actions are handled without a request
        if (url.startsWith("client:"))
        {
            // These two push the current page and then make currentUrl a "client:" address, so
            // pushState skips while they are shown.
            if (url.equals("client:about")
             || url.equals("client:confirm"))
            {
                pushState();
                currentUrl = url;
            }

            if (url.equals("client:dismisspopup"))
            {
                canvas.goBack();
            }
            else if (url.equals("client:reset"))
            {
                // Assumes the current screen is a ScreenBase; only CheckBox children of its form
                // group are reset. A cast failure is caught by handleEvent.
                Group g = ((ScreenBase)currentScreen).formGroup;
                
                for (int i = 0; i < g.children.size(); i++)
                {
                    Object child = g.children.elementAt(i);
                    
                    if (child instanceof CheckBox)
                    {
                        ((CheckBox)child).reset();
                    }
                }                    
            }
            else if (url.equals("client:about"))
            {
                showScreen(new AboutScreen(this), false);
            }
            else if (url.equals("client:back"))
            {
                // The top entry is the page before this one, as for the back key.
                goBack(1);
            }
            else if (url.equals("client:exit"))
            {
                confirmExit();
            }
            else if (url.equals("client:confirm"))
            {
                showScreen(PurchaseDialog.purchaseScreen, false);
            }
            // "client:" URLs without a case of their own return without doing anything.
            return;
        }
        else
        {
            if (!url.startsWith("http://"))
            {
                url = !serverBaseUrl.endsWith("/") && !url.startsWith("/") ?
                    serverBaseUrl + "/" + url :
                    serverBaseUrl + url;
            }

            httpRequest.url = url;

            // Type 9 sends data as the POST body; every other type is a GET and ignores data.
            if (type == 9)
            {
                httpRequest.setPostBody(data);
                httpRequest.requestMode = 1;
            }
            else
            {
                httpRequest.requestMode = 0;                
            }
            
            //  Only save currentUrl if moving from another screen
            if (currentUrl != null)
            {
                // pushState still sees the previous request's navType and navData, because
                // startLoading updates them only later.
                pushState();
            }
            
            //  Strip the new session argument from the remembered URL
            int sessionArg = 0;
            
            // Cuts from the character before the flag, so "home?newsession=true" becomes "home"
            // and "home?x=1&newsession=true" becomes "home?x=1". Only currentUrl changes; the
            // request itself still carries the flag.
            if ((sessionArg = url.indexOf("newsession=true")) != -1)
            {
                url = url.substring(0, sessionArg - 1);
            }
            
            currentUrl = url;
            
            //  Launch request
            startLoading(type, data);
        }
    }
}
