/*
 * Turns a network model into numeric tables: node rows, cable rows and sensor rows, plus the node
 * numbers of Transformer components. Both public methods number the non-branch components 1..n
 * while walking getNetworkComponentVectorSorted. Their numbers therefore agree only while that
 * order stays the same between calls. Cable and sensor ends are turned into those numbers through
 * the first graph node id of each node component. The model is read again on every call, so
 * nothing is cached.
 */
package valnelix.electricalNetwork.csvImport;

import agentgui.envModel.graph.networkModel.NetworkComponent;
import agentgui.envModel.graph.networkModel.NetworkModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * Maps a NetworkModel to the node, branch and sensor tables that the agents work with. The node
 * components are all components but Cable and Sensor, numbered 1..n in the sorted order of the
 * model.
 */
public class NetworkModelToCsvMapper {

	public enum SetupType {
		/** Rows [number, load flag, power in kW] */
		NodeSetup,
		/** Rows [from, to, length in m, R in ohm/km, X in ohm/km, maximum current in A] per Cable */
		BranchSetup,
		/** Rows [from, to] per Sensor: from is its measure location, 0 for an end outside the model */
		SensorSetup
	}

	/**
	 * The node number of a slack node.
	 */
	public static class SlackNodeDescription {

		private int nodeNumber;

		public SlackNodeDescription(int nodeNumber) {
			this.nodeNumber = nodeNumber;
		}

		public int getNodeNumber() {
			return nodeNumber;
		}
	}

	private NetworkModel networkModel;

	public NetworkModelToCsvMapper(NetworkModel networkModel) {
		this.networkModel = networkModel;
	}

	/**
	 * @param setupType the table to build
	 * @return the table, or null for the sensor table when a Sensor has no measure location
	 */
	public double[][] getSetupAsArray(SetupType setupType) {
		Vector<NetworkComponent> nodeComponents = new Vector<NetworkComponent>();
		// Keyed by a node component's first graph node id, so that cable and sensor ends can be
		// looked up here.
		HashMap<String, Integer> nodeNumberOfGraphNode = new HashMap<String, Integer>();
		Vector<double[]> rows = new Vector<double[]>();

		for (NetworkComponent networkComponent : networkModel.getNetworkComponentVectorSorted()) {
			if (!isBranchComponent(networkComponent)) {
				nodeComponents.add(networkComponent);
				// size() right after add is the 1-based number, so the first node component gets 1
				// and the second gets 2. A later component on the same graph node id overwrites
				// the earlier entry.
				nodeNumberOfGraphNode.put(networkComponent.getGraphNodeIds()[0], nodeComponents.size());
			}
		}

		for (NetworkComponent networkComponent : networkModel.getNetworkComponentVectorSorted()) {
			if (setupType == SetupType.NodeSetup && !isBranchComponent(networkComponent)) {
				// A null data model means no load and gives [k, 0, 0]. A node numbered 2 with 10.0
				// kW gives [2, 1, 10.0]. A data model that is not a Double throws a
				// ClassCastException.
				Double power = (Double) networkComponent.getDataModel();
				rows.add(new double[] { nodeNumberOfGraphNode.get(networkComponent.getGraphNodeIds()[0]), power == null ? 0 : 1, power == null ? 0 : power });

			} else if (setupType == SetupType.BranchSetup && networkComponent.getType().equals("Cable")) {
				Integer from = nodeNumberOfGraphNode.get(networkComponent.getGraphNodeIds()[0]);
				Integer to = nodeNumberOfGraphNode.get(networkComponent.getGraphNodeIds()[1]);
				double[] cable = (double[]) networkComponent.getDataModel();
				// A cable with an end that is not a node component's graph node is left out of the
				// table.
				if (from != null && to != null) {
					rows.add(new double[] { from, to, cable[0], cable[1], cable[2], cable[3] });
				}

			} else if (setupType == SetupType.SensorSetup && networkComponent.getType().equals("Sensor")) {
				String measureLocation = (String) networkComponent.getDataModel();
				if (measureLocation == null) {
					return null;
				}
				String[] ends = networkComponent.getGraphNodeIds();
				// The other end is whichever id is not the measure location. When ends[0] differs
				// from it, ends[0] is taken without looking at ends[1].
				String otherEnd = ends[0].equals(measureLocation) ? ends[1] : ends[0];
				// An end without a node component becomes 0.
				rows.add(new double[] { nodeNumberOfGraphNode.getOrDefault(measureLocation, 0), nodeNumberOfGraphNode.getOrDefault(otherEnd, 0) });
			}
		}
		// When no component matches, the result is an empty array, not null.
		return rows.toArray(new double[rows.size()][]);
	}

	/**
	 * @return one description per Transformer component
	 */
	public Vector<SlackNodeDescription> getSlackNodeVector() {
		Vector<SlackNodeDescription> slackNodeVector = new Vector<SlackNodeDescription>();
		// Counts the same components in the same order as the numbering in getSetupAsArray, so
		// each number matches a NodeSetup row.
		int nodeNumber = 0;
		for (NetworkComponent networkComponent : networkModel.getNetworkComponentVectorSorted()) {
			if (!isBranchComponent(networkComponent)) {
				nodeNumber++;
				if (networkComponent.getType().equals("Transformer")) {
					slackNodeVector.add(new SlackNodeDescription(nodeNumber));
				}
			}
		}
		return slackNodeVector;
	}

	private boolean isBranchComponent(NetworkComponent networkComponent) {
		return networkComponent.getType().equals("Cable") || networkComponent.getType().equals("Sensor");
	}
}
