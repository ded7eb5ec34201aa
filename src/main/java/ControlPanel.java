/*
 * a one-column panel whose node size box and ChromaDepth box pass their state straight to the
 * builder, while the fisheye and ring spacing sliders make the builder redraw its circles and
 * rebuild the graph once a drag has ended; the panel itself is the listener of all four controls.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * controls for the node size method, ChromaDepth, fisheye and ring spacing of the graph
 */
public class ControlPanel extends JPanel implements ActionListener, ChangeListener
{
	private RadialGraphBuilder builder;

	JComboBox<String> nodeSize = new JComboBox<String>(new String[] {"same size", "by number of contacts"});
	JCheckBox chromaDepth = new JCheckBox("ChromaDepth");
	JSlider fisheye = new JSlider(50, 150, 100);
	JSlider ringSpacing = new JSlider(20, 200, 100);

	public ControlPanel(RadialGraphBuilder builder)
	{
		super(new GridLayout(0, 1));
		this.builder = builder;
		add(new JLabel("node size"));
		add(nodeSize);
		add(chromaDepth);
		add(new JLabel("fisheye"));
		add(fisheye);
		add(new JLabel("ring spacing"));
		add(ringSpacing);
		nodeSize.addActionListener(this);
		chromaDepth.addActionListener(this);
		fisheye.addChangeListener(this);
		ringSpacing.addChangeListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// only the node size box and the ChromaDepth box register this listener, so any other
		// source is the check box.
		if (e.getSource() == nodeSize)
			builder.setNodeSizeMethod(nodeSize.getSelectedIndex());
		else
			builder.setChromaDepth(chromaDepth.isSelected());
	}

	//a slider acts when it is released, then the nodes move onto the new circles
	public void stateChanged(ChangeEvent e)
	{
		// while a slider is dragged it fires repeatedly with valueIsAdjusting true; skipping those
		// events keeps the graph from being rebuilt at every step of the drag.
		if (((JSlider) e.getSource()).getValueIsAdjusting())
			return;
		// fisheye is sent as a float factor (150 gives 1.5), ring spacing as its plain int value;
		// either way rebuildGraph then runs with the new circles.
		if (e.getSource() == fisheye)
			builder.createCircles(fisheye.getValue() / 100f);
		else
			builder.createCircles(ringSpacing.getValue());
		builder.rebuildGraph();
	}
}
