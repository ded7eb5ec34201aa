/*
 * Shows a Piccolo radial graph of users. A circle layer and an edge layer go beneath the canvas's
 * own layer, which holds the node images, and the node and edge layers are turned a quarter turn
 * about the canvas centre. After loading user data, it hands the three layers to a builder, which
 * lays the graph out around a fixed starting user, and opens a second window with a control panel
 * bound to the same builder. A mouse handler on the node layer enlarges a hovered node, marks its
 * edges and shows its name, undoes this on exit, and on press rebuilds the graph around the
 * clicked user.
 */
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PText;

import java.util.HashMap;

import javax.swing.JFrame;

public class RadialGraph extends MyPFrame
{
    private HashMap<String, PNode> createdNodes = null;
    private PLayer nodeLayer;
    private PLayer edgeLayer;
    private PLayer circleLayer;
    private PText infoText;
    
    int lastX = 0;
    int lastY = 0;
    
    boolean rebuildGraph = false;
    
    private RadialGraphBuilder graphBuilder;

    public RadialGraph()
    {
        this(null);
    }

    public RadialGraph(PCanvas aCanvas)
    {
        super("FlickrPiccoloTest", false, aCanvas);
        createdNodes = new HashMap<String, PNode>();
    }

    @Override
    public void initialize()
    {
        nodeLayer = getCanvas().getLayer();
        edgeLayer = new PLayer();
        circleLayer = new PLayer();
        infoText = new PText();
        
        // Inserting at indices 0 and 1 moves the canvas's own node layer to the end, so circles
        // are drawn first, edges next and images on top.
        getCanvas().getCamera().addLayer(0, circleLayer);
        getCanvas().getCamera().addLayer(1, edgeLayer);

        // Only nodes and edges are turned 90 degrees; the circle layer is concentric about the
        // same centre, so it needs no rotation.
        nodeLayer.rotateAboutPoint(Math.toRadians(90), getCanvas().getWidth() / 2.0f, getCanvas().getHeight() / 2.0f);
        edgeLayer.rotateAboutPoint(Math.toRadians(90), getCanvas().getWidth() / 2.0f, getCanvas().getHeight() / 2.0f);

        infoText.setText("");
        infoText.setScale(3);
        infoText.setX(5);
        infoText.setY(240);
        getCanvas().getCamera().addChild(infoText);

        nodeLayer.addInputEventListener(new InputHandler());

        FlickrUserData userData = new FlickrUserData();
        userData.load();

        graphBuilder = new RadialGraphBuilder(getCanvas(), nodeLayer, edgeLayer, circleLayer);
        
        JFrame frame = new JFrame();
        frame.setContentPane(new ControlPanel(graphBuilder));
        frame.pack();
        frame.setVisible(true);

        // The builder has no prior focus yet, so this first build draws circles and nodes at once
        // instead of animating.
        graphBuilder.buildGraph(userData.getUser("sample_user"));
    }


    public static void main(String[] args)
    {
        new RadialGraph();
    }


    class InputHandler extends PBasicInputEventHandler
    {


        public void mouseEntered(PInputEvent event)
        {
            // While the builder animates, hover, exit and press events are ignored.
            if (graphBuilder == null || graphBuilder.animationRunning)
                return;

            PNode node = event.getPickedNode();
            FlickrUser user = (FlickrUser) node.getAttribute(RadialGraphBuilder.USERDATA);
            // The highlighted flag pairs this doubling with the halving on exit, so repeated enter
            // events do not keep growing the node.
            if (!user.isHighlighted())
            {
                node.scaleAboutPoint(2, node.getBounds().getCenterX(), node.getBounds().getCenterY());
                user.setHighlighted(true);
            }

            // Clearing first removes red edges left over from the previously hovered node.
            graphBuilder.unmarkEdges();
            graphBuilder.markEdges(node);

            infoText.setText(user.getUserName());
            infoText.repaint();
        }

        public void mouseExited(PInputEvent event)
        {
            if (graphBuilder == null || graphBuilder.animationRunning)
                return;

            PNode node = event.getPickedNode();
            FlickrUser user = (FlickrUser) node.getAttribute(RadialGraphBuilder.USERDATA);
            if (user.isHighlighted())
            {
                node.scaleAboutPoint(0.5, node.getBounds().getCenterX(), node.getBounds().getCenterY());
                user.setHighlighted(false);
            }

            graphBuilder.unmarkEdges();

            infoText.setText("");
            infoText.repaint();
        }

        public void mousePressed(PInputEvent event)
        {
            if (graphBuilder == null || graphBuilder.animationRunning)
                return;

            PNode node = event.getPickedNode();
            FlickrUser user = (FlickrUser) node.getAttribute(RadialGraphBuilder.USERDATA);

            // Pressing the current focus does nothing, since the layout would not change.
            if (user == graphBuilder.oldFocus)
                return;

            // The enlargement is undone before rebuilding, so the node's scale and its highlighted
            // flag agree.
            if (user.isHighlighted())
            {
                node.scaleAboutPoint(0.5, node.getBounds().getCenterX(), node.getBounds().getCenterY());
                user.setHighlighted(false);
            }
            graphBuilder.buildGraph(user);
        }

    }
}
