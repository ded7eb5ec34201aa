/*
 * JUnit tests that start the whole program on the data folder and drive it through the canvas, the
 * control panel and the builder's fields, then check positions, sizes, colours and transparency of
 * the drawn nodes; two further tests check the search and the sector layout on a small graph built
 * in memory. The @After method disposes every frame, so each test that calls start gets a fresh
 * program.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class RadialGraphTest
{
	private RadialGraph graph;
	private RadialGraphBuilder builder;
	private ControlPanel panel;

	//starts the program on data/ and waits until it has built the graph
	private void start() throws Exception
	{
		graph = new RadialGraph();
		// an empty task run with invokeAndWait returns only after the events queued before it on
		// the event thread have run, so the graph is built before the test goes on.
		SwingUtilities.invokeAndWait(() -> {});
		// the builder is a private field of RadialGraph, so it is read by reflection.
		Field field = RadialGraph.class.getDeclaredField("graphBuilder");
		field.setAccessible(true);
		builder = (RadialGraphBuilder) field.get(graph);
		// the panel is never shown; its listeners still call this builder, so setting a control
		// here acts on the running graph.
		panel = new ControlPanel(builder);
	}

	@After
	public void close()
	{
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	private PNode node(String userName)
	{
		// layer 2 of the camera holds one node per user, each with its FlickrUser under USERDATA;
		// an unknown name fails the test.
		for (Object node : graph.getCanvas().getCamera().getLayer(2).getChildrenReference())
			if (((FlickrUser) ((PNode) node).getAttribute(RadialGraphBuilder.USERDATA)).getUserName().equals(userName))
				return (PNode) node;
		throw new AssertionError(userName);
	}

	private double distanceFromCentre(PNode node)
	{
		PCanvas canvas = graph.getCanvas();
		// the focus lies at distance 0 and, with the default spacing of 100, the first ring at
		// about 100.
		return node.getGlobalFullBounds().getCenter2D().distance(canvas.getWidth() / 2.0, canvas.getHeight() / 2.0);
	}

	@SuppressWarnings("unchecked")
	private List<PPath> edges(PNode node)
	{
		return (List<PPath>) node.getAttribute(RadialGraphBuilder.EDGES);
	}

	private Set<String> names(Iterator<GraphNode> nodes)
	{
		Set<String> names = new HashSet<String>();
		nodes.forEachRemaining(node -> names.add(((FlickrUser) node).getUserName()));
		return names;
	}

	private void mouse(int id, Point2D at) throws Exception
	{
		PCanvas canvas = graph.getCanvas();
		// a press carries BUTTON1_DOWN_MASK, a move no modifiers; invokeAndWait returns after the
		// canvas handlers have run.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0, id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, (int) at.getX(), (int) at.getY(), 1, false, MouseEvent.BUTTON1)));
	}

	private void waitForAnimation() throws Exception
	{
		// polls at most 50 times 100 ms, so an animation may take up to about five seconds.
		for (int i = 0; i < 50 && builder.animationRunning; i++)
			Thread.sleep(100);
		assertFalse(builder.animationRunning);
	}

	@Test
	public void loadsUsersLinkedBothWays()
	{
		FlickrUserData data = new FlickrUserData();
		data.load();
		FlickrUser user = data.getUser("sample_user");
		// dave lists no one but is named by sample_user, so only the link back from addContact
		// gives him a neighbour.
		assertEquals(Set.of("alice", "bob", "carol", "dave"), names(user.getNeighbours()));
		assertEquals(Set.of("sample_user"), names(data.getUser("dave").getNeighbours()));
	}

	@Test
	public void showsFocusInCentreAndContactsOnFirstRing() throws Exception
	{
		start();
		PNode focus = node("sample_user");
		assertEquals(0, distanceFromCentre(focus), 1);
		for (String contact : List.of("alice", "bob", "carol", "dave"))
		{
			assertEquals(100, distanceFromCentre(node(contact)), 2);
			// the two nodes must hold the very same edge object.
			assertTrue(edges(focus).stream().anyMatch(edge -> edges(node(contact)).contains(edge)));
		}
	}

	@Test
	public void hoverEnlargesMarksAndNamesUser() throws Exception
	{
		start();
		PNode alice = node("alice");
		double width = alice.getGlobalFullBounds().getWidth();
		PText infoText = (PText) graph.getCanvas().getCamera().getChild(0);
		mouse(MouseEvent.MOUSE_MOVED, alice.getGlobalFullBounds().getCenter2D());
		assertEquals(2 * width, alice.getGlobalFullBounds().getWidth(), 0.5);
		assertEquals("alice", infoText.getText());
		for (PPath edge : edges(alice))
			assertEquals(Color.red, edge.getStrokePaint());
		// the point (5, 5) is expected to hit no node.
		mouse(MouseEvent.MOUSE_MOVED, new Point2D.Double(5, 5));
		assertEquals(width, alice.getGlobalFullBounds().getWidth(), 0.5);
		assertEquals("", infoText.getText());
		for (PPath edge : edges(alice))
			assertEquals(Color.black, edge.getStrokePaint());
	}

	@Test
	public void clickMovesUserToCentre() throws Exception
	{
		start();
		PNode alice = node("alice");
		mouse(MouseEvent.MOUSE_PRESSED, alice.getGlobalFullBounds().getCenter2D());
		assertTrue(builder.animationRunning);
		waitForAnimation();
		assertEquals(0, distanceFromCentre(alice), 1);
		assertEquals(100, distanceFromCentre(node("sample_user")), 2);
		// pressing the node already in the centre starts no animation.
		mouse(MouseEvent.MOUSE_PRESSED, alice.getGlobalFullBounds().getCenter2D());
		assertFalse(builder.animationRunning);
		assertEquals("alice", ((FlickrUser) builder.oldFocus).getUserName());
	}

	@Test
	public void nodeSizeMethodFollowsContacts() throws Exception
	{
		start();
		SwingUtilities.invokeAndWait(() -> panel.nodeSize.setSelectedIndex(1));
		waitForAnimation();
		assertTrue(node("alice").getWidth() > node("dave").getWidth());
		SwingUtilities.invokeAndWait(() -> panel.nodeSize.setSelectedIndex(0));
		waitForAnimation();
		assertEquals(node("alice").getWidth(), node("dave").getWidth(), 0);
	}

	@Test
	public void chromaDepthFadesDeeperUsers() throws Exception
	{
		start();
		SwingUtilities.invokeAndWait(() -> panel.chromaDepth.doClick());
		assertEquals(1, node("sample_user").getTransparency(), 0);
		assertTrue(node("alice").getTransparency() < 1);
		assertTrue(node("mallory").getTransparency() < node("erin").getTransparency());
		SwingUtilities.invokeAndWait(() -> panel.chromaDepth.doClick());
		assertEquals(1, node("mallory").getTransparency(), 0);
	}

	@Test
	public void ringsFollowSpacingAndFisheye() throws Exception
	{
		start();
		SwingUtilities.invokeAndWait(() -> panel.ringSpacing.setValue(50));
		waitForAnimation();
		// child 0 of the layer is the first ring, so half its width is its radius.
		assertEquals(50, graph.getCanvas().getLayer().getChild(0).getWidth() / 2, 1);
		assertEquals(50, distanceFromCentre(node("alice")), 2);
		SwingUtilities.invokeAndWait(() -> panel.fisheye.setValue(150));
		waitForAnimation();
		// fisheye 150 gives factor 1.5, and 1.5 times spacing 50 makes a radius of 75.
		assertEquals(75, graph.getCanvas().getLayer().getChild(0).getWidth() / 2, 1);
		assertEquals(75, distanceFromCentre(node("alice")), 2);
	}

	//a - b - c - a is a cycle, d hangs off c, e and f off b
	private List<FlickrUser> smallGraph()
	{
		List<FlickrUser> users = new ArrayList<FlickrUser>();
		for (String name : List.of("a", "b", "c", "d", "e", "f"))
			users.add(new FlickrUser(name));
		users.get(0).addContact(users.get(1));
		users.get(1).addContact(users.get(2));
		users.get(2).addContact(users.get(0));
		users.get(2).addContact(users.get(3));
		users.get(1).addContact(users.get(4));
		users.get(1).addContact(users.get(5));
		users.get(0).startBFS();
		return users;
	}

	@Test
	public void searchReachesEachNodeOnceAtItsShortestDepth()
	{
		List<FlickrUser> users = smallGraph();
		// each of the six users enters the work list exactly once, though the cycle offers c
		// twice.
		assertEquals(users.size(), GraphNode.bfs.getWorkList().size());
		// b and c are direct contacts of a, while d, e and f are reached one step further.
		int[] depths = {0, 1, 1, 2, 2, 2};
		for (int i = 0; i < depths.length; i++)
			assertEquals(depths[i], users.get(i).getGraphDepth());
	}

	@Test
	public void childrenShareSectorByAngularWidth()
	{
		List<FlickrUser> users = smallGraph();
		GraphNode.circleDepths = new int[] {0, 100, 200};
		FlickrUser a = users.get(0);
		a.resetCalculated();
		// c is reached from a first, so b's children are e and f (width 2), c's child is d (width
		// 1), and a gets 2 + 1 = 3.
		assertEquals(3, a.getAngularWidth(null));
		a.calculatePosition(0, 360);
		assertEquals(180, a.getGoalAngle(), 0.001);
		// b takes 360 * 2 / 3 = 240 degrees starting at 0, so its middle is 120; c gets the
		// remaining 120 degrees from 240, middle 300; e gets half of b's sector, 0 to 120, middle
		// 60.
		assertEquals(120, users.get(1).getGoalAngle(), 0.001);
		assertEquals(300, users.get(2).getGoalAngle(), 0.001);
		assertEquals(60, users.get(4).getGoalAngle(), 0.001);
		assertEquals(200, users.get(3).getGoalDepth(), 0);
	}
}
