package com.jalriza.component_base.entity.home;

/**
 * Result of a scanned QR code handed to the scan screen's onSuccess. No member is read yet.
 */
public class QrCodeResult {
}
