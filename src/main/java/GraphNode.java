import java.util.ArrayList;
import java.util.Iterator;

/**
 * a node of the contact graph with its radial layout
 */
public abstract class GraphNode
{
	//the depth of the circles for each graph depth, set by the RadialGraphBuilder
	public static int[] circleDepths;

	//the last breadth first search
	public static BreadthFirstSearch bfs;

	//set by the breadth first search
	int graphDepth = 0;
	GraphNode parent = null;

	//angular width of the subtree, kept until resetCalculated
	private int angularWidth;
	private boolean calculated = false;

	//position of the layout
	private double goalDepth;
	private double goalAngle;

	//position where the node is drawn and where its animation ends
	private double depth = 0;
	private double angle = 0;
	private double endDepth;
	private double endAngle;

	public abstract Iterator<GraphNode> getNeighbours();

	public abstract int getUserSize();

	//searches the graph from this node, which gets graph depth 0
	public void startBFS()
	{
		bfs = new BreadthFirstSearch(this);
	}

	//the children of this node in the search tree
	private ArrayList<GraphNode> getChildren()
	{
		ArrayList<GraphNode> children = new ArrayList<GraphNode>();
		Iterator<GraphNode> iter = getNeighbours();
		while (iter.hasNext())
		{
			GraphNode node = iter.next();
			// only neighbours whose parent is this node count, so cycle edges and edges within a
			// ring stay out of the tree
			if (node.parent == this)
				children.add(node);
		}
		return children;
	}

	//clears the angular widths of all nodes reached by the last search
	public void resetCalculated()
	{
		// only nodes reached by the last search are cleared, so startBFS must have run first
		for (GraphNode node : bfs.getWorkList())
			node.calculated = false;
	}

	/**
	 * angular width of the subtree: 1 for a leaf, else the sum of its children
	 */
	public int getAngularWidth(GraphNode parent)
	{
		// cached until resetCalculated, so calculatePosition can ask again for each child without
		// walking the subtree again
		if (!calculated)
		{
			angularWidth = 0;
			for (GraphNode child : getChildren())
				angularWidth += child.getAngularWidth(this);
			// a leaf gets width 1, so every leaf takes an equal share of the circle
			angularWidth = Math.max(1, angularWidth);
			calculated = true;
		}
		return angularWidth;
	}

	/**
	 * sets the goal position in the middle of the sector, the children share it by their angular width
	 */
	public void calculatePosition(double startAngle, double angularWidth)
	{
		goalAngle = startAngle + angularWidth / 2;
		// circleDepths needs an entry for every graph depth reached
		goalDepth = circleDepths[graphDepth];
		for (GraphNode child : getChildren())
		{
			// e.g. a with width 3 over 360: b of width 2 gets 240, c of width 1 gets 120
			double childWidth = angularWidth * child.getAngularWidth(this) / getAngularWidth(parent);
			child.calculatePosition(startAngle, childWidth);
			startAngle += childWidth;
		}
	}

	//sets where the animation ends, it starts where the node is drawn now
	public void animateTo(double depth, double angle)
	{
		endDepth = depth;
		endAngle = angle;
	}

	//moves the node the given part of its remaining way
	public void animate(double part)
	{
		// part 1 ends on the goal, part 0 stays put
		depth += (endDepth - depth) * part;
		angle += (endAngle - angle) * part;
	}

	public void finishAnimation()
	{
		depth = endDepth;
		angle = endAngle;
	}

	public int getGraphDepth()
	{
		return graphDepth;
	}

	public double getGoalDepth()
	{
		return goalDepth;
	}

	public double getGoalAngle()
	{
		return goalAngle;
	}

	public double getDepth()
	{
		return depth;
	}

	public double getAngle()
	{
		return angle;
	}
}
