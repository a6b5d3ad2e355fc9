package de.zalrono.libs.icg.data;

/**
 * Defines the REST path constants of the ICG - USG interface.
 */
public final class UsgInterfaceRestConstants {

    /**
     * Throws so the class cannot be instantiated, even by reflection; it only holds constants.
     */
    private UsgInterfaceRestConstants() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Interface paths of the USG connector.
     */
    public final class CONNECTOR {

        /**
         * Subpath for all calls to the USG connector.
         */
        public static final String ICG_CONNECTOR_SUB_URI = "/icg/connector/**";

        /**
         * To get the next command from the queue.
         */
        public static final String GET_NEXT_COMMAND = "/icg/connector/getnextcommand";

        /**
         * The nested classes are inner classes but hold only compile-time constants, so callers
         * read them as UsgInterfaceRestConstants.CONNECTOR.GET_NEXT_COMMAND with no instance.
         */
        private CONNECTOR() {
            throw new IllegalStateException("Utility class");
        }

    }

    /**
     * Interface paths for the USG management.
     */
    public final class MANAGEMENT {

        /**
         * Subpath for all calls to the USG management connector.
         */
        public static final String ICG_MANAGEMENT_SUB_URI = "/icg/management/**";

        /**
         * To update the ca certificates on the USG.
         */
        public static final String UPDATE_CA_CERTS = "/icg/management/updatecacerts";

        /**
         * To connect the management websocket.
         */
        public static final String WS_CONNECT = "/icg/management/ws-connect";

        /**
         * To get the USG device connector status.
         */
        public static final String DEVICE_CONNECTOR_STATUS = "/icg/management/status";

        /**
         * To get the management websocket connection state.
         */
        public static final String MANAGEMENT_WS_CONNECTION_STATE = "/icg/management/connectionstate";

        /**
         * To get the USG job status.
         */
        public static final String USG_JOB_STATUS = "/icg/management/jobstatus";

        /**
         * Every management path starts with /icg/management/, so ICG_MANAGEMENT_SUB_URI matches
         * them all; a new path needs that prefix too.
         */
        private MANAGEMENT() {
            throw new IllegalStateException("Utility class");
        }

    }

}
