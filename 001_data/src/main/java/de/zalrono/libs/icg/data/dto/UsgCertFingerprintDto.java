/*
 * Lombok-generated bean holding revoked certificate fingerprints as plain strings; the list may be
 * null and is stored as given.
 */
package de.zalrono.libs.icg.data.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Dto for the revoked certificate fingerprints.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UsgCertFingerprintDto {

    private List<String> revokedCertFingerprints;

}
