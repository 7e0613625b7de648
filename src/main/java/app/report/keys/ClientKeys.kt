/*
 * Holds string keys for a client detail record and a client report DTO.
 */
package app.report.keys

object ClientKeys {
    const val clientDetailData = "client_detail_data"
    const val clientReportDto = "client_report_dto"
}
