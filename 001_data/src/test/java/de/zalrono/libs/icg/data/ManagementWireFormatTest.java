package de.zalrono.libs.icg.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.zalrono.libs.icg.data.constants.UsgManagementCommandStatus;
import de.zalrono.libs.icg.data.dto.UmsVersionDto;
import de.zalrono.libs.icg.data.dto.UsgManagementCommandDto;
import de.zalrono.libs.icg.data.websocket.UsgManagementCommandMapper;
import de.zalrono.libs.icg.data.websocket.UsgManagementSocketMessageCollector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The management command goes through the wire format and back.
 */
class ManagementWireFormatTest {

    private final UsgManagementSocketMessageCollector collector = new UsgManagementSocketMessageCollector(new ObjectMapper());

    /** Feeds the bytes cut at the given offsets; only the last piece is flagged as last. */
    private Optional<UsgManagementCommandDto> receive(byte[] message, int... cuts) throws IOException {
        int start = 0;
        Optional<UsgManagementCommandDto> result = Optional.empty();
        for (int i = 0; i <= cuts.length; i++) {
            int end = i < cuts.length ? cuts[i] : message.length;
            result = collector.collectAndProcess(ByteBuffer.wrap(Arrays.copyOfRange(message, start, end)), i == cuts.length);
            if (i < cuts.length) {
                assertThat(result).isEmpty();
            }
            start = end;
        }
        return result;
    }

    @Test
    void commandWithJsonPayloadSurvivesFragmentsThatCutHeaderAndPayload() throws Exception {
        UmsVersionDto version = new UmsVersionDto();
        version.setUmsversion("12.07.100");
        UsgManagementCommandDto sent = UsgManagementCommandDto.builder()
                .createCommand(UsgManagementCommand.SENDUMSVERSION).attachJsonPayload(version).build();

        byte[] message = UsgManagementCommandMapper.dtoToByteMessage(sent);
        int headerLength = message.length - sent.getPayload().length;
        assertThat(new String(message, StandardCharsets.UTF_8)).startsWith("{").contains("\"command\":\"SENDUMSVERSION\"")
                .endsWith("}{\"umsversion\":\"12.07.100\"}");

        UsgManagementCommandDto received = receive(message, 5, headerLength - 1, headerLength + 4).orElseThrow();

        assertThat(received).isEqualTo(sent);
        assertThat(received.getLength()).isEqualTo(sent.getPayload().length);
        assertThat(received.getJsonPayloadAsObject(UmsVersionDto.class).getUmsversion()).isEqualTo("12.07.100");
    }

    @Test
    void rawPayloadIsCarriedAsIs() throws Exception {
        byte[] payload = {'}', 0, (byte) 0xFF, '{'};
        UsgManagementCommandDto sent = UsgManagementCommandDto.builder()
                .createCommand(UsgManagementCommand.ESTENROLL).attachPayload(payload).build();

        UsgManagementCommandDto received = receive(UsgManagementCommandMapper.dtoToByteMessage(sent)).orElseThrow();

        assertThat(received.getPayload()).containsExactly(payload);
        assertThat(received.getLength()).isEqualTo(4);
    }

    @Test
    void incompleteHeaderGivesNothingAndTheNextSequenceStillDecodes() throws Exception {
        assertThat(receive("{\"id\":\"1\",\"command\":{".getBytes(StandardCharsets.UTF_8))).isEmpty();

        UsgManagementCommandDto sent = UsgManagementCommandDto.builder().createCommand(UsgManagementCommand.UMSDISCOVERY).build();
        assertThat(receive(UsgManagementCommandMapper.dtoToByteMessage(sent)).map(UsgManagementCommandDto::getId)).contains(sent.getId());
    }

    @Test
    void headerThatFailsToParseDoesNotBreakTheNextSequence() throws Exception {
        byte[] unknownField = "{\"id\":\"1\",\"command\":\"UMSDISCOVERY\",\"length\":0,\"bogus\":1}".getBytes(StandardCharsets.UTF_8);
        assertThatThrownBy(() -> receive(unknownField)).isInstanceOf(IOException.class);

        UsgManagementCommandDto sent = UsgManagementCommandDto.builder().createCommand(UsgManagementCommand.UMSDISCOVERY).build();
        assertThat(receive(UsgManagementCommandMapper.dtoToByteMessage(sent)).map(UsgManagementCommandDto::getId)).contains(sent.getId());
    }

    @Test
    void responsesKeepIdAndCommandAndCarryTheirStatus() throws Exception {
        UsgManagementCommandDto request = UsgManagementCommandDto.builder()
                .createCommand(UsgManagementCommand.ESTREENROLL).attachPayload(new byte[] {1, 2}).build();

        UsgManagementCommandDto failed = receive(UsgManagementCommandMapper.dtoToByteMessage(UsgManagementCommandDto.builder()
                .createCommandFailedResponse(request, "certificate expired: \"}\" in {notAfter").build())).orElseThrow();
        UsgManagementCommandDto succeeded = receive(UsgManagementCommandMapper.dtoToByteMessage(UsgManagementCommandDto.builder()
                .createCommandSuccessResponse(request).build())).orElseThrow();

        assertThat(failed.getId()).isEqualTo(request.getId());
        assertThat(failed.getCommand()).isEqualTo(UsgManagementCommand.ESTREENROLL);
        assertThat(failed.getStatus()).isEqualTo(UsgManagementCommandStatus.FAILED);
        assertThat(failed.getStatusMessage()).isEqualTo("certificate expired: \"}\" in {notAfter");
        assertThat(failed.getLength()).isZero();
        assertThat(succeeded.getId()).isEqualTo(request.getId());
        assertThat(succeeded.getStatus()).isEqualTo(UsgManagementCommandStatus.SUCCESS);
    }
}
