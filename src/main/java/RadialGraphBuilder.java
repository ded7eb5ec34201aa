import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PImage;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;

public class RadialGraphBuilder {

	private HashMap<GraphNode,PNode> createdNodes = null;
	private ArrayList<PPath> markedEdges = null;
	private PLayer nodeLayer;
	private PLayer edgeLayer;
	private PLayer circleLayer;
	private PCanvas canvas;
	
	//depth increase of the circles
	private int radius = 100;
	
	public GraphNode oldFocus = null;
	
	//current angle offset for the animation
	private double offset = 0;
	
	//status of the animation
	public boolean animationRunning = false;
	
	public static final String USERDATA = "userdata";
    public static final String EDGES = "edges";
    public static final String NODES = "nodes";
    
    //multiplicative increase of the depth depending on the current depth
	private float fisheye = 1;
	//number of circles
	private int numCircles = 15;
	//the calculated depth of the different circles
	private int[] circleDepths;
	
	//state of chromadepth
	private boolean chromaDepth = false;
	
	public RadialGraphBuilder(PCanvas canvas, PLayer nodeLayer, PLayer edgeLayer, PLayer circleLayer)
	{
		this.nodeLayer = nodeLayer;
		this.edgeLayer = edgeLayer;
		this.circleLayer = circleLayer;
		this.canvas = canvas;
		createdNodes = new HashMap<GraphNode,PNode>();
		markedEdges = new ArrayList<PPath>();
	}
	
	//angle offset of the last build, for the animation
	public double getOffset()
	{
		return offset;
	}
	
	//rebuild the graph with the old focus of the last build action
	public void rebuildGraph()
	{
		buildGraph(oldFocus);
	}
	
	/**
	 * builds the RadialGraph
	 * @param startNode graph depth of the startNode will become 0
	 */
	public void buildGraph(GraphNode startNode)
	{
		// Circles are only drawn on the first build, and that also sets GraphNode.circleDepths
		// before any position is worked out.
		if(oldFocus == null)
			this.createCircles();
		
		//determine current offset
		double targetAngle = 0;
		
		startNode.startBFS();
		startNode.resetCalculated();
		startNode.getAngularWidth(null);

		if(oldFocus != null)
		{
			// The angle is read before calculatePosition runs for the new focus.
			double startAngle = startNode.getAngle();
			// For example, startAngle 30 gives targetAngle -150. If oldFocus.getAngle() is then
			// 90, the offset becomes -240.
			targetAngle = startAngle - 180;
		}

		startNode.calculatePosition(0, 360);
		
		
		//animate if it is not the first build
		if(oldFocus != null)
		{
			offset = targetAngle - oldFocus.getAngle();
			// Each animated build starts its own java.util.Timer, which runs AnimationTask every
			// 100 ms on the timer's thread, starting at once.
			Timer timer = new Timer();
			AnimationTask myTask = new AnimationTask(createdNodes, this);
			timer.schedule(myTask, 0, 100);
		}
		else
		{
			// Image and edge nodes are made only here, on the first build. Later builds move the
			// nodes already stored in createdNodes.
			createNodes();
		}
		
		//remember the old build focus of the graph
		oldFocus = startNode;
	}
	
	/**
	 * creates the circles in the background 
	 * @param fisheye scale increase with increasing depth
	 */
	public void createCircles(float fisheye)
	{
		this.fisheye = fisheye;
		this.createCircles();
	}
	
	/**
	 * creates the circles in the background 
	 * @param depthIncrease depth increase between the circles of graphDepth n and n+1 at depth 0
	 */
	public void createCircles(int depthIncrease)
	{
		radius = depthIncrease;
		this.createCircles();
	}
	
	/**
	 * creates the circles in the background 
	 * @param fisheye scale increase with increasing depth
	 * @param depthIncrease depth increase between the circles of graphDepth n and n+1 at depth 0
	 */
	public void createCircles(float fisheye, int depthIncrease)
	{
		this.fisheye = fisheye;
		radius = depthIncrease;
		this.createCircles();
	}
	
	/**
	 * actually creates the circles with the properties of fisheye and radius
	 */
	private void createCircles()
	{
		this.circleLayer.removeAllChildren();
		
		//we need an array to calculate the user position
		circleDepths = new int[this.numCircles];

		float circleSize = 0;
		circleDepths[0] = 0;
        // This fills indices 1 to numCircles-2. With radius 100 and fisheye 1.5 the first depths
        // are 150, 375 and 712, each ring adding radius*fisheye^i.
        for (int i = 1; i < numCircles - 1; i++)
        {
        	circleSize += radius * Math.pow(fisheye, i);
        	circleDepths[i] = (int) circleSize;
            PPath node = PPath.createEllipse(canvas.getWidth() / 2.0f - circleDepths[i], canvas.getHeight() / 2.0f - circleDepths[i], circleDepths[i] * 2, circleDepths[i] * 2);
            node.setStroke(new BasicStroke(0.3f));
            node.setPaint(null);
            circleLayer.addChild(node);
        }
        //give the array to the GraphNode
        GraphNode.circleDepths = circleDepths;
        this.circleLayer.repaint();
	}
	
	/**
	 * create the picture and edge nodes around the given graphTree root
	 */
	private void createNodes()
	{
		Queue<GraphNode> q = GraphNode.bfs.getWorkList();
		
		for (GraphNode element : q) {
			// On the first build offset is still 0, so each node is placed straight at its goal
			// with no animation.
			element.animateTo(element.getGoalDepth(), element.getGoalAngle()+offset);
			element.finishAnimation();
			createUserNode(element);
		}

		// Edges are added only after every image node exists, because addEdge looks up both ends
		// in createdNodes.
		for (GraphNode element : q) {
			@SuppressWarnings("unchecked")
			Iterator iter = element.getNeighbours();
			while (iter.hasNext()) {
				addEdge(element, (GraphNode)iter.next());
			}
		}
	}
	
	/**
	 * updates the nodes when the graph morphs and no mark/unmark event occurs
	 */
	public void updateNodes()
	{
		//update Nodes
		for(GraphNode gNode : createdNodes.keySet())
		{
			PNode pNode = createdNodes.get(gNode);
			
			Point pos = calcXY(gNode.getDepth(), gNode.getAngle());
			// The current rotation is undone first so setBounds works in the unturned frame. The
			// next lines then turn the image to face outward at 90+angle.
			pNode.rotateAboutPoint(-pNode.getRotation(), pNode.getBounds().getCenterX(), pNode.getBounds().getCenterY());
            pNode.setBounds(pos.getX() - gNode.getUserSize() / 2.0f, pos.getY() - gNode.getUserSize() / 2.0f, gNode.getUserSize(), gNode.getUserSize());
            pNode.rotateAboutPoint(Math.toRadians(90+gNode.getAngle()), pos.getX(), pos.getY());
            // With 15 circles the divisor is 10, so graph depth 4 gives 0.6 and depth 8 or more
            // hits the 0.2 floor.
            if(chromaDepth)
            	pNode.setTransparency(Math.max(0.2f, 1-gNode.getGraphDepth()/(numCircles/1.5f)));
            else
            	pNode.setTransparency(1.0f);
		}
		
		//update Edges
		Iterator iter = edgeLayer.getChildrenIterator();
		while(iter.hasNext())
		{
			// Each edge keeps its two image nodes under NODES, at index 0 and 1, and is redrawn
			// between their current centres.
			PPath anEdge = (PPath) iter.next();
			ArrayList<PNode> nodes = getAttribute(anEdge, NODES);
			PNode n1 =  nodes.get(0);
			PNode n2 =  nodes.get(1);
			anEdge.reset();
			anEdge.moveTo((float) n1.getBounds().getCenterX(), (float) n1.getBounds().getCenterY());
			anEdge.lineTo((float) n2.getBounds().getCenterX(), (float) n2.getBounds().getCenterY());
		}
		
		this.nodeLayer.repaint();
		this.edgeLayer.repaint();
	}

	/**
	 * calculate the Cartesian coordinates by using a depth and angle value
	 */
	private Point calcXY(double depth, double phi) {

        float circleSize = (float) depth;
        int xOffset = canvas.getWidth() / 2;
        int yOffset = canvas.getHeight() / 2;

        // Positions are polar around the canvas centre, truncated to int. For example, depth 100
        // at 90° gives (w/2, h/2+100).
        return new Point((int) (circleSize * Math.cos(Math.toRadians(phi))) + xOffset, (int) (circleSize * Math.sin(Math.toRadians(phi))) + yOffset);
    }

	//currently unused
	private double calcDistance(GraphNode node) {
        return node.getDepth() * radius;
    }

	private PNode createUserNode(GraphNode user)
	{
		return createFlickrUserNode(user);
	}

	private PNode createFlickrUserNode(GraphNode user) {
        Point pos = calcXY(user.getDepth(), user.getAngle());
        PImage node = new PImage("data/" + ((FlickrUser) user).getUserName() + "/icon.jpg");
        node.setBounds(pos.getX() - user.getUserSize() / 2.0f, pos.getY() - user.getUserSize() / 2.0f, user.getUserSize(), user.getUserSize());

        node.rotateAboutPoint(Math.toRadians(90+user.getAngle()), pos.getX(), pos.getY());
        node.addAttribute(USERDATA, user);
        node.addAttribute(EDGES, new ArrayList<PPath>());
        createdNodes.put(user, node);
        nodeLayer.addChild(node);
        return node;
    }

	//adds an edge between the picture nodes of 2 GraphNodes
	@SuppressWarnings("unchecked")
	private void addEdge(GraphNode n1, GraphNode n2) {
		addEdge(createdNodes.get(n1), createdNodes.get(n2));
    }

	//adds an edge between 2 picture Nodes
	@SuppressWarnings("unchecked")
	private void addEdge(PNode n1, PNode n2) {
        // Nothing is drawn when either end has no image node.
        if(n1==null || n2==null)
            return;
		PPath edge = new PPath();
        edge.moveTo((float) n1.getBounds().getCenterX(), (float) n1.getBounds().getCenterY());
        edge.lineTo((float) n2.getBounds().getCenterX(), (float) n2.getBounds().getCenterY());
        edge.setStroke(new BasicStroke(0.4f));
        ArrayList<PNode> myNodes = new ArrayList<PNode>();
        myNodes.add(n1);
        myNodes.add(n2);
        edge.addAttribute(NODES, myNodes);
        getAttribute(n1,EDGES).add(edge);
        getAttribute(n2,EDGES).add(edge);
        edgeLayer.addChild(edge);
	}
	
	//returns the list stored under the given attribute key of the PNode
	@SuppressWarnings("unchecked")
	private ArrayList<PNode> getAttribute(PNode node, Object key)
	{
		return (ArrayList<PNode>) node.getAttribute(key);
	}
	
	/**
	 * marks all edges of the given node
	 */
	@SuppressWarnings("unchecked")
	public void markEdges(PNode node)
	{
		ArrayList<PNode> edges = getAttribute(node, EDGES);
		Iterator iter = edges.iterator();
		while(iter.hasNext())
		{
			PPath edge = (PPath) iter.next();
			edge.setStroke(new BasicStroke(2.5f));
			edge.setStrokePaint(Color.red);
			markedEdges.add(edge);
		}
	}
	
	//all marked edges are being unmarked
	public void unmarkEdges()
	{
		for (PPath edge : markedEdges) {
			// This restores the 0.4 width used when addEdge creates the edge.
			edge.setStroke(new BasicStroke(0.4f));
			edge.setStrokePaint(Color.black);
		}
		markedEdges.clear();
	}
	
	/**
	 * changes the NodeSizeMethod of the given graph users
	 */
	public void setNodeSizeMethod(int value)
	{
		// Only users that already have an image node get the new size.
		for(GraphNode gNode : createdNodes.keySet())
		{
			FlickrUser user = (FlickrUser) gNode;
			user.setNodeSize(value);
		}
		// This needs an earlier build, because rebuildGraph reuses oldFocus.
		rebuildGraph();
	}
	
	/**
	 * turns the ChromaDepth feature on/off
	 */
	public void setChromaDepth(boolean value)
	{
		// The refresh runs only when the state really changes.
		if(chromaDepth!=value)
		{
			chromaDepth = value;
			updateNodes();
		}
	}
}
