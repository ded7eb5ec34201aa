import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * breadth first search over the neighbours of the GraphNodes
 */
public class BreadthFirstSearch
{
	//every node reached, in breadth first order
	private Queue<GraphNode> workList = new LinkedList<GraphNode>();

	//gives every node reached from the start node its graph depth and parent
	public BreadthFirstSearch(GraphNode start)
	{
		HashSet<GraphNode> reached = new HashSet<GraphNode>();
		Queue<GraphNode> queue = new LinkedList<GraphNode>();
		start.graphDepth = 0;
		// parent null marks the root of the search tree
		start.parent = null;
		reached.add(start);
		queue.add(start);
		while (!queue.isEmpty())
		{
			GraphNode node = queue.poll();
			workList.add(node);
			Iterator<GraphNode> iter = node.getNeighbours();
			while (iter.hasNext())
			{
				GraphNode next = iter.next();
				// add is false for a node already reached, so each node is queued once and keeps
				// its shortest depth and first parent
				if (reached.add(next))
				{
					next.graphDepth = node.graphDepth + 1;
					next.parent = node;
					queue.add(next);
				}
			}
		}
	}

	public Queue<GraphNode> getWorkList()
	{
		return workList;
	}
}
