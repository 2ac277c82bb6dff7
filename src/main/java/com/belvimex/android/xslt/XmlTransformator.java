package com.belvimex.android.xslt;

import android.content.Context;

import com.belvimex.android.utils.Logger;
import com.belvimex.android.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Scanner;
import java.util.TreeMap;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Runs XSLT style sheets over XML and returns the output as a string. Compiled Templates are
 * cached by style-sheet path.
 */
class XmlTransformator {
	
	/** The Constant TAG. */
	private static final String TAG = XmlTransformator.class.getSimpleName();
	
	/**
	 * Keyed by the exact path string passed in. The same sheet under two spellings compiles twice,
	 * and entries are never removed.
	 */
	static TreeMap<String, Templates> transformerMap = new TreeMap<String, Templates>();

	/**
	 * Given a xml file, it runs XSLT on it and returns string.
	 *
	 * @param context
	 * @param file xmlsource
	 * @param xsltFilePath 
	 * @return string after runnign XSLT
	 * @throws TransformerException
	 */
	public static String getTransformedHtml(Context context, File file, File xsltFilePath) throws TransformerException {
		// A missing XML file yields an empty string here, not an exception.
		final byte xmlBytes[] = getStringFromFile(file).getBytes();
		// Passing the absolute path makes getTransFormerForXSLT read the sheet from disk rather
		// than from assets.
		return XmlTransformator.getTransformedHtml(context, xmlBytes, xsltFilePath.getAbsolutePath());
	}
	
	/**
	 * Given a xml string, it runs XSLT on it and returns string.
	 *
	 * @param context
	 * @param xmlFileString input xml string
	 */
	public static String getTransformedHtml(Context context, String xmlFileString, String xsltFilePath) throws TransformerException {
		return getTransformedHtml(context, xmlFileString.getBytes(), xsltFilePath);
	}
	
	/**
	 * Given a byte array, it runs XSLT on it and returns string.
	 *
	 * @param context
	 * @param xsltFilePath xslt file path
	 */
	private static String getTransformedHtml(Context context, byte[] xmlByteArray, String xsltFilePath) throws TransformerException {
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlByteArray);
		final StreamSource xmlFileSource = new StreamSource(xmlStream);
		// A fresh Transformer per call comes from the cached Templates; Templates are reusable,
		// while a Transformer keeps per-transform state.
		final Transformer transformer = getTransFormerForXSLT(context, xsltFilePath);

		//Initialize a StringWriter to print out the result and declare the result
		final StringWriter resultWriter = new StringWriter();
		final StreamResult result = new StreamResult(resultWriter);

		//This is how the transform is made
		transformer.transform(xmlFileSource, result);
		return resultWriter.toString();

	}
	
	private static Transformer getTransFormerForXSLT(final Context context, String xsltFilePath) throws TransformerConfigurationException {
		if (!transformerMap.containsKey(xsltFilePath)){
			// Creer la TransformerFactory
			final TransformerFactory factory = TransformerFactory.newInstance();
			// Resolves included stylesheets from the app assets
			factory.setURIResolver(new URIResolver() {
				
				@Override
				public Source resolve(String href, String base) throws TransformerException {
					InputStream xsltStream = null;
					try {
						xsltStream = context.getAssets().open(href);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return new StreamSource(xsltStream);
				}
			});
			//first XSL Templates: a style sheet given by absolute file path is read from disk,
			//any other path names an asset
			String xsltText = new File(xsltFilePath).isAbsolute() ? getStringFromFile(new File(xsltFilePath)) : Utility.loadJSONFromAsset(context, xsltFilePath);
			ByteArrayInputStream xslt1Stream = new ByteArrayInputStream(xsltText.getBytes());

			// Preparer le Templates
			final Templates template = factory.newTemplates(new StreamSource(xslt1Stream));
	        // The entry is stored only after newTemplates succeeds, so a sheet that failed to
	        // compile is retried on the next call.
	        transformerMap.put(xsltFilePath, template);
			// construire le Transformer
			return transformerMap.get(xsltFilePath).newTransformer();
		} else {
			return transformerMap.get(xsltFilePath).newTransformer();
		}
	}

	/**
	 * Existence is tested by opening and closing the asset; any IOException, including a failing
	 * close, gives false.
	 */
	public static boolean assetExists(final Context context, final String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            in.close();
            return true;
        } catch (final FileNotFoundException e) {
            Logger.d(TAG, "assetExists failed: " + e.toString());
        } catch (final IOException ioE) {
            Logger.d(TAG, "assetExists failed: " + ioE.toString());
        } 
        return false;
    }

	/**
	 * Every line read gets a trailing '\n', so "\r\n" endings become "\n". hasNext() looks for a
	 * token, so trailing whitespace-only lines are dropped. A missing file gives "".
	 */
	private static String getStringFromFile (File file) {
		StringBuilder text = new StringBuilder(1000);
		try (final Scanner scanner = new Scanner(file)) {
			while (scanner.hasNext()) {
				text.append(scanner.nextLine()).append('\n');
			}
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

}
