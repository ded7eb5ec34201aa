/*
 * a timer task that sets each created node's animation end to its goal position turned by the
 * builder's offset, then moves the nodes there over ten runs, calling builder.updateNodes after
 * each; animationRunning stays true until the last run cancels the task.
 */
import edu.umd.cs.piccolo.PNode;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * moves the created nodes in steps to their goal positions
 */
public class AnimationTask extends TimerTask
{
	private HashMap<GraphNode, PNode> createdNodes;
	private RadialGraphBuilder builder;

	//steps until the animation ends
	private int stepsLeft = 10;

	public AnimationTask(HashMap<GraphNode, PNode> createdNodes, RadialGraphBuilder builder)
	{
		this.createdNodes = createdNodes;
		this.builder = builder;
		builder.animationRunning = true;
		for (GraphNode node : createdNodes.keySet())
			node.animateTo(node.getGoalDepth(), node.getGoalAngle() + builder.getOffset());
	}

	public void run()
	{
		for (GraphNode node : createdNodes.keySet())
		{
			// part 1/stepsLeft moves every node a tenth of its first distance per run (1/10, then
			// 1/9 of the nine tenths left), and the last run snaps it exactly onto the end.
			if (stepsLeft == 1)
				node.finishAnimation();
			else
				node.animate(1.0 / stepsLeft);
		}
		builder.updateNodes();
		if (--stepsLeft == 0)
		{
			builder.animationRunning = false;
			cancel();
		}
	}
}
