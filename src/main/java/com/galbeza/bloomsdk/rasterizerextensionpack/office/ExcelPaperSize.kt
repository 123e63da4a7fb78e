package com.galbeza.bloomsdk.rasterizerextensionpack.office

/**
 * Width and height are in each entry's own unit, so millimetre and inch sizes must be converted
 * before comparing. Width is not always the short side: xlPaperLedger is 17 x 11 and
 * xlPaperEnvelopeB6 is 176 x 125. xlPaperUnknown holds -1 and xlPaperUser holds 0, so check for
 * both before scaling or dividing by a dimension.
 */
enum class ExcelPaperSize(
    /** 용지의 가로 길이*/
    val width: Float,
    /** 용지의 세로 길이*/
    val height: Float,
    /**가로 길이, 세로 길이의 단위*/
    val unit:SizeUnit
) {

    /**번역되지 않은 인쇄 용지 크기입니다.*/
    xlPaperUnknown(-1f, -1f, SizeUnit.Mm),

    /**10 x 14인치 종이입니다.*/
    xlPaper10x14(10f, 14f, SizeUnit.Inch),

    /**11 x 17인치 종이입니다.*/
    xlPaper11x17(11f, 17f, SizeUnit.Inch),

    /**A3 용지(297x420mm)입니다.*/
    xlPaperA3(297f, 420f, SizeUnit.Mm),

    /**A4 용지(210x297mm)입니다.*/
    xlPaperA4(210f, 297f, SizeUnit.Mm),

    /**작은 A4 용지(210 x 297mm)입니다.*/
    xlPaperA4Small(210f, 297f, SizeUnit.Mm),

    /**A5 용지(148x210mm)입니다.*/
    xlPaperA5(148f, 210f, SizeUnit.Mm),

    /**A6 용지(105x148mm)입니다.*/
    xlPaperA6(105f, 148f, SizeUnit.Mm),

    /**B4 용지(250 x 354mm)입니다.*/
    xlPaperB4(250f, 354f, SizeUnit.Mm),

    /**B5 용지(182x257mm)입니다.*/
    xlPaperB5(182f, 257f, SizeUnit.Mm),

    /**종이 크기(17x22인치)입니다.*/
    xlPaperCsheet(17f, 22f, SizeUnit.Inch),

    /**용지(22x34인치)입니다.*/
    xlPaperDsheet(22f, 34f, SizeUnit.Inch),

    /**봉투, 4 1/8 x 9 1/2 인치입니다.*/
    xlPaperEnvelope10(4.125f, 9.5f, SizeUnit.Inch),

    /**봉투, 4 1/2 x 10 3/8인치입니다.*/
    xlPaperEnvelope11(4.5f, 10.375f, SizeUnit.Inch),

    /**봉투, 4 1/2 x 11 인치입니다.*/
    xlPaperEnvelope12(4.5f, 11f, SizeUnit.Inch),

    /**봉투, 5 x 11 1/2인치입니다.*/
    xlPaperEnvelope14(5f, 11.5f, SizeUnit.Inch),

    /**봉투, 3 7/8 x 8 7/8인치입니다.*/
    xlPaperEnvelope9(3.875f, 8.875f, SizeUnit.Inch),

    /**EnvelopeB4 (250 x 353mm) 봉투입니다.*/
    xlPaperEnvelopeB4(250f, 353f, SizeUnit.Mm),

    /**EnvelopeB5 (176 x 250mm) 봉투입니다.*/
    xlPaperEnvelopeB5(176f, 250f, SizeUnit.Mm),

    /**EnvelopeB6 (176 x 125mm) 봉투입니다.*/
    xlPaperEnvelopeB6(176f, 125f, SizeUnit.Mm),

    /**EnvelopeC3 (324 x 458mm) 봉투입니다.*/
    xlPaperEnvelopeC3(324f, 458f, SizeUnit.Mm),

    /**E 봉투 C4 (229 × 324mm) 봉투입니다.*/
    xlPaperEnvelopeC4(229f, 324f, SizeUnit.Mm),
    /**E 봉투 C5 (162 × 229mm) 봉투입니다.*/
    xlPaperEnvelopeC5(162f, 229f, SizeUnit.Mm),
    /**E 봉투 C6 (114 × 162mm) 봉투입니다.*/
    xlPaperEnvelopeC6(114f, 162f, SizeUnit.Mm),
    /**E 봉투 C65입니다(114 × 229mm) 봉투입니다.*/
    xlPaperEnvelopeC65(114f, 229f, SizeUnit.Mm),
    /**E 봉투 DL(110 × 220mm) 봉투입니다.*/
    xlPaperEnvelopeDL(110f, 220f, SizeUnit.Mm),
    /**E 봉투 이탈리아어입니다(110 × 230mm) 봉투입니다.*/
    xlPaperEnvelopeItaly(110f, 230f, SizeUnit.Mm),

    /**E 모나크 봉투 크기입니다(3 7/8 × 7 1/2인치).*/
    xlPaperEnvelopeMonarch(3.875f, 7.5f, SizeUnit.Inch),

    /**E 개인 용 봉투입니다(3 5/8 × 6 1/2인치).*/
    xlPaperEnvelopePersonal(3.625f, 6.5f, SizeUnit.Inch),

    /**34 x 44인치 종이입니다.*/
    xlPaperEsheet(34f, 44f, SizeUnit.Inch),

    /**7 1/2 x 10 1/2인치 종이입니다.*/
    xlPaperExecutive(7.5f, 10.5f, SizeUnit.Inch),

    /**접이식 독일어 법적 용지(8 1/2 x 13인치)입니다.*/
    xlPaperFanfoldLegalGerman(8.5f, 13f, SizeUnit.Inch),

    /**비거 접힌 독일어 표준 용지(8 1/2 x 13인치)입니다.*/
    xlPaperFanfoldStdGerman(8.5f, 13f, SizeUnit.Inch),

    /**접는 접힌 미국 용지(14 7/8 x 11 인치).*/
    xlPaperFanfoldUS(14.875f, 11f, SizeUnit.Inch),

    /**폴리오 용지(8 1/2 x 13인치)입니다.*/
    xlPaperFolio(8.5f, 13f, SizeUnit.Inch),

    /**보고서 출력 용지(17 x 11인치)입니다.*/
    xlPaperLedger(17f, 11f, SizeUnit.Inch),

    /**법조문 (8 1/2 × 14inches)입니다.*/
    xlPaperLegal(8.5f, 14f, SizeUnit.Inch),

    /**편지 용지(8 1/2 x 11인치)입니다.*/
    xlPaperLetter(8.5f, 11f, SizeUnit.Inch),

    /**작은 편지 용지(8 1/2 x 11 인치)입니다.*/
    xlPaperLetterSmall(8.5f, 11f, SizeUnit.Inch),

    /**주 용지(8 1/2 x 11인치)입니다.*/
    xlPaperNote(8.5f, 11f, SizeUnit.Inch),

    /**사 절지(215 × 275mm) 용지입니다.*/
    xlPaperQuarto(215f, 275f, SizeUnit.Mm),

    /**진술 용지 (5 1/2 x 8 1/2 인치)입니다.*/
    xlPaperStatement(5.5f, 8.5f, SizeUnit.Inch),

    /**타블로이드 용지(11 x 17 인치)입니다.*/
    xlPaperTabloid(11f, 17f, SizeUnit.Inch),

    /**사용자 정의 용지 크기입니다.*/
    xlPaperUser(0f, 0f, SizeUnit.Mm)

    ;

    companion object {
        /**
         * Matches the exact, case-sensitive constant name, e.g. "xlPaperA4"; any other string
         * yields xlPaperUnknown instead of throwing as the built-in valueOf does. Renaming a
         * constant changes which strings match.
         */
        fun nameOf(name: String): ExcelPaperSize {
            return ExcelPaperSize.values().firstOrNull { it.name == name } ?: xlPaperUnknown
        }
    }
}
