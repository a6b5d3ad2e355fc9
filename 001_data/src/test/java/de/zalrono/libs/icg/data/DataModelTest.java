package de.zalrono.libs.icg.data;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import de.zalrono.libs.icg.data.constants.DeviceConnectorCheckStatus;
import de.zalrono.libs.icg.data.constants.UsgManagementCommandStatus;
import de.zalrono.libs.icg.data.dto.ConnectionState;
import de.zalrono.libs.icg.data.dto.DeviceConnectorCheckStatusDto;
import de.zalrono.libs.icg.data.dto.TCConnectionStateDto;
import de.zalrono.libs.icg.data.dto.UsgCommandTransferDto;
import de.zalrono.libs.icg.data.dto.UsgJobDetailsDto;
import de.zalrono.libs.icg.data.dto.UsgTCConnectionStateWrapperDto;
import de.zalrono.libs.icg.data.websocket.UsgManagementSocketProtocol;
import de.zalrono.ums.unifiedprotocol.data.dto.CommandDto;
import de.zalrono.ums.unifiedprotocol.data.dto.CommandType;
import de.zalrono.ums.unifiedprotocol.data.dto.CommandWrapperDto;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

/**
 * Enums, protocol versions, REST DTOs, command routing and paths.
 */
class DataModelTest {

    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    @Test
    void enumsReadExactNamesAndFallBackToUnknown() throws Exception {
        assertThat(mapper.readValue("\"ESTENROLL\"", UsgManagementCommand.class)).isEqualTo(UsgManagementCommand.ESTENROLL);
        assertThat(mapper.readValue("\"estenroll\"", UsgManagementCommand.class)).isEqualTo(UsgManagementCommand.UNKNOWN);
        assertThat(mapper.readValue("\"Failed\"", UsgManagementCommandStatus.class)).isEqualTo(UsgManagementCommandStatus.UNKNOWN);
        assertThat(mapper.readValue("{\"status\":\"INIT\"}", DeviceConnectorCheckStatusDto.class).getStatus())
                .isEqualTo(DeviceConnectorCheckStatus.INIT);
        assertThat(mapper.readValue("{\"status\":\"DOWN\"}", DeviceConnectorCheckStatusDto.class).getStatus())
                .isEqualTo(DeviceConnectorCheckStatus.UNKNOWN);

        ObjectMapper lenient = mapper.copy().enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);
        assertThat(lenient.readValue("\"CONNECTING\"", ConnectionState.class)).isEqualTo(ConnectionState.UNKNOWN);
        assertThat(lenient.readValue("\"CONNECTED\"", ConnectionState.class)).isEqualTo(ConnectionState.CONNECTED);
    }

    @Test
    void protocolVersions() {
        assertThat(UsgManagementSocketProtocol.ICG_MANAGEMENT_PROTOCOL_V1.getVersion()).isEqualTo(1);
        assertThat(UsgManagementSocketProtocol.ICG_MANAGEMENT_PROTOCOL_V2.getVersion()).isEqualTo(2);
        assertThat(UsgManagementSocketProtocol.isProtocolV2("icg-management-protocol.v2")).isTrue();
        assertThat(UsgManagementSocketProtocol.isProtocolV2("icg-management-protocol.v1")).isFalse();
        assertThat(UsgManagementSocketProtocol.isProtocolV2(null)).isFalse();
    }

    @Test
    void connectionStatesTravelWithLowerCaseKeysAndLocalDateTime() throws Exception {
        String json = "{\"connectorprocessid\":\"p1\",\"connectionstates\":[{\"unitid\":\"u1\",\"currentstate\":\"CONNECTED\","
                + "\"connectedviareverseproxyinfo\":{\"host\":\"rp\"},\"stateupdatetime\":\"2026-03-04T05:06:07\"}]}";

        UsgTCConnectionStateWrapperDto wrapper = mapper.readValue(json, UsgTCConnectionStateWrapperDto.class);
        TCConnectionStateDto state = wrapper.getConnectionStates().get(0);

        assertThat(wrapper.getConnectorProcessId()).isEqualTo("p1");
        assertThat(state.getUnitId()).isEqualTo("u1");
        assertThat(state.getCurrentState()).isEqualTo(ConnectionState.CONNECTED);
        assertThat(state.getStateUpdateTime()).isEqualTo(LocalDateTime.of(2026, 3, 4, 5, 6, 7));
        assertThat(mapper.readTree(mapper.writeValueAsString(wrapper))).isEqualTo(mapper.readTree(json));
    }

    @Test
    void builderDtosReadThroughTheirBuildersAndLeaveOutNulls() throws Exception {
        UsgJobDetailsDto job = mapper.readValue("{\"jobId\":\"j1\",\"umsProcessId\":\"p1\"}", UsgJobDetailsDto.class);

        assertThat(job.getJobId()).isEqualTo("j1");
        assertThat(job.getUmsProcessId()).isEqualTo("p1");
        assertThat(mapper.writeValueAsString(job)).isEqualTo("{\"jobId\":\"j1\",\"umsProcessId\":\"p1\"}");
    }

    @Test
    void commandRoutingPrefersTheDirectCommandThenTheWrapper() {
        CommandDto direct = new CommandDto();
        direct.setUnitId("direct");
        CommandDto wrapped = new CommandDto();
        wrapped.setUnitId("wrapped");
        CommandWrapperDto wrapper = new CommandWrapperDto();
        wrapper.setCommandDto(wrapped);

        assertThat(UsgCommandTransferDto.builder().commandDto(direct).commandWrapperDto(wrapper).build().getUnitId()).isEqualTo("direct");
        assertThat(UsgCommandTransferDto.builder().commandWrapperDto(wrapper).build().getUnitId()).isEqualTo("wrapped");

        for (UsgCommandTransferDto empty : new UsgCommandTransferDto[] {UsgCommandTransferDto.builder().build(),
                UsgCommandTransferDto.builder().commandWrapperDto(new CommandWrapperDto()).build()}) {
            assertThat(empty.getCommandType()).isEqualTo(CommandType.UNKNOWN);
            assertThat(empty.getUnitId()).isEmpty();
        }
    }

    @Test
    void restPathsAreCompileTimeConstants() {
        String path = UsgInterfaceRestConstants.MANAGEMENT.DEVICE_CONNECTOR_STATUS;
        switch (path) {
            case UsgInterfaceRestConstants.MANAGEMENT.DEVICE_CONNECTOR_STATUS -> assertThat(path).startsWith("/icg/management/");
            case UsgInterfaceRestConstants.CONNECTOR.GET_NEXT_COMMAND -> throw new AssertionError(path);
            default -> throw new AssertionError(path);
        }
    }
}
