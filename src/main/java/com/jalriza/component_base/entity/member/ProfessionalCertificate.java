package com.jalriza.component_base.entity.member;

import java.util.List;

/**
 * The member's professional-skill certificate photos (URLs), sent with PUT app/v1/member/certificate.
 * The JSON name matches the one PersonalInfo reads them back from.
 */
public class ProfessionalCertificate {

    private List<String> professionalCertificates;

    public ProfessionalCertificate(List<String> professionalCertificates) {
        this.professionalCertificates = professionalCertificates;
    }
}
