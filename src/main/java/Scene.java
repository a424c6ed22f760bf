/** The scene a level's path runs through: the direction each finished path node leaves in. */
public final class Scene {
    static int[] nodeCos = new int[2];
    static int[] nodeSin = new int[2];
    static int nodeCount = 0;

    /**
     * node must be 0 or 1. nodeCount becomes node + 1, so setting node 1 counts two nodes.
     */
    static void setNode(int node, int cos, int sin) {
        nodeCos[node] = cos;
        nodeSin[node] = sin;
        nodeCount = node + 1;
    }

    /** The scene is on once its path has a finished node. */
    static boolean isActive() {
        return nodeCount > 0;
    }
}
