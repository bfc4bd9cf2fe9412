/*
 * Tests the district agent's set-up the way the DA runs it. The mapper turns a sub-model into
 * node, branch and sensor tables, and those go row by row into initDistrictAgent. The test then
 * reads from the data model the slack node, the PV nodes per phase, the power-flow admittances and
 * the node powers. It also reads the actuators, the local-to-global names and the impedance
 * between two sensors. A last test checks that the agent's IO follows the host's simulation flag.
 */
package valnelix.agent.gridStateAggregator.districtAgent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import agentgui.core.application.Application;
import agentgui.envModel.graph.networkModel.NetworkModel;

import valnelix.ExampleModelBuilder;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper;
import valnelix.electricalNetwork.csvImport.NetworkModelToCsvMapper.SetupType;
import valnelix.electricalNetwork.powerFlowCalculation.PVNodeParameters;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DistrictAgentTest {

	/**
	 * Runs initDistrictAgent on a sub-model as the DA's set-up does.
	 */
	private static InternalDataModel init(NetworkModel networkModel, String... sensorNames) throws Exception {
		DistrictAgent districtAgent = new DistrictAgent();
		InternalDataModel model = districtAgent.getInternalDataModel();
		model.setNetworkModel(networkModel);
		model.setvNetworkComponents(networkModel.getNetworkComponentVectorSorted());
		NetworkModelToCsvMapper mapper = model.getNetworkModelToCsvMapper();
		// Each table is handed in as a vector of one-row matrices, built by rows().
		districtAgent.initDistrictAgent(rows(mapper.getSetupAsArray(SetupType.NodeSetup)), rows(mapper.getSetupAsArray(SetupType.BranchSetup)),
				rows(mapper.getSetupAsArray(SetupType.SensorSetup)), new Vector<String>(Arrays.asList(sensorNames)));
		return model;
	}

	/**
	 * Wraps each table row as a 1-by-n matrix, so a five-row table gives five elements. The rows
	 * themselves are shared, not copied.
	 */
	private static Vector<double[][]> rows(double[][] array) {
		Vector<double[][]> vector = new Vector<double[][]>();
		for (double[] row : array) {
			vector.add(new double[][] { row });
		}
		return vector;
	}

	/**
	 * The PV node numbers of one phase (0 to 2), in the order the model holds them.
	 */
	private static int[] pvNodes(InternalDataModel model, int phase) {
		return model.getvPVNodeParameters().get(phase).stream().mapToInt(PVNodeParameters::getnPVNode).toArray();
	}

	/**
	 * District 1: sensors at the transformer (node 1) and at the feeder's end (node 5).
	 */
	@Test
	public void initOfDistrictWithTwoSensors() throws Exception {
		InternalDataModel model = init(ExampleModelBuilder.district1().build(), "Sensor1", "Sensor2");

		assertEquals(1, model.getnSlackNode());
		for (int phase = 0; phase < 3; phase++) {
			// Both sensor nodes, 1 and 5, are PV nodes on every phase.
			assertArrayEquals(new int[] { 1, 5 }, pvNodes(model, phase));
		}
		// The 150 m cable between nodes 1 and 2 gives -0.206 / (0.15 × (0.206² + 0.08²)) in phase
		// 2's YKK at [0][1].
		assertEquals(-0.206 / (0.15 * (0.206 * 0.206 + 0.08 * 0.08)), model.getvPowerFlowParameter().get(2).getYkkReal()[0][1], 1e-9);
		// Node 4 has 12 in the node table, and element 3 is expected to hold 12000, the same power
		// times 1000.
		assertEquals(12000, model.getvNodeAssociation().get(3).getdPowerAbs(), 0);
		assertEquals(Arrays.asList("N2Storage", "N4Storage"), model.getvActuatorNames());
		// The map is keyed by local node number: local node 5 gives the global name N4Storage.
		assertEquals("N4Storage", model.getNodeAssignmentLocal2Global().get(5));
		assertTrue(model.isNewMethodPossible());
		// 450 m of cable lie between the two sensors
		assertEquals(0.45 * 0.206, model.getComplexImpedance().getReal(), 1e-9);
		assertEquals(0.45 * 0.08, model.getComplexImpedance().getImag(), 1e-9);

		// a first sensor that measures outside the district is not one of the two
		model = init(ExampleModelBuilder.district1().sensor("Sensor0", "N9Outside", "N1House").build(), "Sensor0", "Sensor1", "Sensor2");
		// The impedance is again that of 0.45 km, the cable between Sensor1 and Sensor2.
		assertEquals(0.45 * 0.206, model.getComplexImpedance().getReal(), 1e-9);
	}

	/**
	 * With one sensor at the feeder's end of district 2 (node 3), measuring there or outside the
	 * district, that node is the slack node.
	 */
	@Test
	public void initOfDistrictWithOneSensor() throws Exception {
		// The first case measures at N6House towards N5House. The second measures at N9Outside,
		// which is no node of the district, with N6House as the other end.
		for (String[] sensorEnds : new String[][] { { "N6House", "N5House" }, { "N9Outside", "N6House" } }) {
			ExampleModelBuilder district = new ExampleModelBuilder().node("N0Transformer", "Transformer", null).node("N5House", "House", 8.0)
					.node("N6House", "House", 10.0).cable("W05", "N0Transformer", "N5House", 200).cable("W06", "N5House", "N6House", 150)
					.sensor("Sensor3", sensorEnds[0], sensorEnds[1]);
			InternalDataModel model = init(district.build(), "Sensor3");

			// Nodes are numbered in id order: N0Transformer 1, N5House 2, N6House 3.
			assertEquals(3, model.getnSlackNode());
			// Only phase 1 is checked: the single sensor node 3 is its one PV node.
			assertArrayEquals(new int[] { 3 }, pvNodes(model, 1));
			// With only one sensor, the method the two-sensor district allows stays off.
			assertFalse(model.isNewMethodPossible());
		}
	}

	/**
	 * The IO is the real one, or the simulated one where the host runs a simulation.
	 */
	@Test
	public void energyAgentIOFollowsTheHost() {
		assertTrue(new DistrictAgent().getEnergyAgentIO() instanceof IOReal);
		// The flag is static, so the finally block resets it; otherwise later tests would get
		// IOSimulated.
		Application.setSimulationRunning(true);
		try {
			assertTrue(new DistrictAgent().getEnergyAgentIO() instanceof IOSimulated);
		} finally {
			Application.setSimulationRunning(false);
		}
	}
}
