<?xml version="1.0" encoding="UTF-8"?>
<!--
    Default stylesheet for a section's XML content (used when no XSLT/<SectionTypeName>.xslt exists).
    Turns the section into plain HTML: one <p> per paragraph, inline styling, links, figures and tables.
    Elements are matched by local name so that prefixed or namespaced content is handled the same way.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:output method="html" omit-xml-declaration="yes" encoding="UTF-8" indent="no"/>

    <!-- The whole section (e.g. <Content>...</Content>) becomes one block -->
    <xsl:template match="/">
        <div class="section">
            <xsl:apply-templates/>
        </div>
    </xsl:template>

    <!-- Paragraphs -->
    <xsl:template match="*[local-name()='p' or local-name()='para' or local-name()='Paragraph']">
        <p>
            <xsl:apply-templates/>
        </p>
    </xsl:template>

    <!-- Inline styling -->
    <xsl:template match="*[local-name()='italic' or local-name()='i' or local-name()='em']">
        <i><xsl:apply-templates/></i>
    </xsl:template>

    <xsl:template match="*[local-name()='bold' or local-name()='b' or local-name()='strong']">
        <b><xsl:apply-templates/></b>
    </xsl:template>

    <xsl:template match="*[local-name()='sup']">
        <sup><xsl:apply-templates/></sup>
    </xsl:template>

    <xsl:template match="*[local-name()='sub']">
        <sub><xsl:apply-templates/></sub>
    </xsl:template>

    <xsl:template match="*[local-name()='underline' or local-name()='u']">
        <u><xsl:apply-templates/></u>
    </xsl:template>

    <xsl:template match="*[local-name()='break' or local-name()='br']">
        <br/>
    </xsl:template>

    <!-- Links: the target is taken from href (xlink:href or plain href) -->
    <xsl:template match="*[local-name()='ext-link' or local-name()='uri' or local-name()='a']">
        <xsl:variable name="href" select="@*[local-name()='href']"/>
        <xsl:choose>
            <xsl:when test="string($href) != ''">
                <a href="{$href}"><xsl:apply-templates/></a>
            </xsl:when>
            <xsl:when test="local-name()='uri'">
                <a href="{normalize-space(.)}"><xsl:apply-templates/></a>
            </xsl:when>
            <xsl:otherwise>
                <xsl:apply-templates/>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="*[local-name()='email']">
        <a href="mailto:{normalize-space(.)}"><xsl:apply-templates/></a>
    </xsl:template>

    <!-- Cross references stay as text (in-page anchors would leave the article page) -->
    <xsl:template match="*[local-name()='xref']">
        <span class="xref"><xsl:apply-templates/></span>
    </xsl:template>

    <!-- Figures: label and caption around the image -->
    <xsl:template match="*[local-name()='fig' or local-name()='figure']">
        <div class="figure">
            <xsl:apply-templates select="*[local-name()='graphic' or local-name()='img' or local-name()='inline-graphic']"/>
            <xsl:if test="*[local-name()='label' or local-name()='caption']">
                <div class="caption">
                    <xsl:apply-templates select="*[local-name()='label']"/>
                    <xsl:apply-templates select="*[local-name()='caption']"/>
                </div>
            </xsl:if>
        </div>
    </xsl:template>

    <!-- Images link to themselves so that a tap opens them full size -->
    <xsl:template match="*[local-name()='graphic' or local-name()='inline-graphic' or local-name()='img']">
        <xsl:variable name="src">
            <xsl:choose>
                <xsl:when test="@*[local-name()='href']">
                    <xsl:value-of select="@*[local-name()='href']"/>
                </xsl:when>
                <xsl:otherwise>
                    <xsl:value-of select="@src"/>
                </xsl:otherwise>
            </xsl:choose>
        </xsl:variable>
        <xsl:if test="string($src) != ''">
            <a href="{$src}"><img src="{$src}" alt=""/></a>
        </xsl:if>
    </xsl:template>

    <xsl:template match="*[local-name()='label']">
        <b><xsl:apply-templates/></b>
        <xsl:text> </xsl:text>
    </xsl:template>

    <xsl:template match="*[local-name()='caption']">
        <xsl:apply-templates/>
    </xsl:template>

    <xsl:template match="*[local-name()='title']">
        <b><xsl:apply-templates/></b>
    </xsl:template>

    <!-- Lists -->
    <xsl:template match="*[local-name()='list']">
        <xsl:choose>
            <xsl:when test="@list-type='order'">
                <ol><xsl:apply-templates/></ol>
            </xsl:when>
            <xsl:otherwise>
                <ul><xsl:apply-templates/></ul>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="*[local-name()='ul' or local-name()='ol']">
        <xsl:element name="{local-name()}">
            <xsl:apply-templates/>
        </xsl:element>
    </xsl:template>

    <xsl:template match="*[local-name()='list-item' or local-name()='li']">
        <li><xsl:apply-templates/></li>
    </xsl:template>

    <!-- Tables scroll sideways inside their own block -->
    <xsl:template match="*[local-name()='table-wrap']">
        <div class="inner-scroll">
            <xsl:apply-templates/>
        </div>
    </xsl:template>

    <xsl:template match="*[local-name()='table']">
        <xsl:choose>
            <xsl:when test="parent::*[local-name()='table-wrap']">
                <table><xsl:apply-templates/></table>
            </xsl:when>
            <xsl:otherwise>
                <div class="inner-scroll">
                    <table><xsl:apply-templates/></table>
                </div>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="*[local-name()='thead' or local-name()='tbody' or local-name()='tfoot' or local-name()='tr']">
        <xsl:element name="{local-name()}">
            <xsl:apply-templates/>
        </xsl:element>
    </xsl:template>

    <xsl:template match="*[local-name()='th' or local-name()='td']">
        <xsl:element name="{local-name()}">
            <xsl:copy-of select="@colspan | @rowspan | @align"/>
            <xsl:apply-templates/>
        </xsl:element>
    </xsl:template>

    <!-- Any other element: keep its content -->
    <xsl:template match="*">
        <xsl:apply-templates/>
    </xsl:template>

    <!-- Text is copied as is -->
    <xsl:template match="text()">
        <xsl:value-of select="."/>
    </xsl:template>

</xsl:stylesheet>
